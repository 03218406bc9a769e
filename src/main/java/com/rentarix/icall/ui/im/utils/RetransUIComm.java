package com.rentarix.icall.ui.im.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.sqlite.MailListSQLManager;
import com.rentarix.icall.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Forward chooser: the contacts a message may go to (those whose connect status allows chatting);
 * a tap forwards the pending message of RetransmissionUtil to that contact and closes.
 */
public class RetransUIComm extends AbstractRetransmissionUI {

	/** connect states that do not block messages (2, 3 and 4 do) */
	private static final String CHAT_STATES = "0,1,5,6";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(R.string.app_retrans);
		setMainDatas(loadContacts());
	}

	private List<Data> loadContacts() {
		List<Data> datas = new ArrayList<Data>();
		List<MailListBean> contacts = MailListSQLManager.getInstance().queryMailLists(CHAT_STATES);
		String self = Global.clientInfo() != null ? Global.clientInfo().getVoipAccount() : null;
		if (contacts != null) {
			for (MailListBean contact : contacts) {
				if (TextUtils.isEmpty(contact.getVoipId()) || contact.getVoipId().equals(self)) {
					continue;
				}
				Data d = new Data();
				d.name = contact.getUserName();
				d.num = contact.getVoipId();
				d.phone = contact.getPhone();
				d.photo = contact.getPhoto();
				datas.add(d);
			}
		}
		return datas;
	}

	@Override
	protected void onItemClick(Data data) {
		RetransmissionUtil.getInstance().handlerResult(data);
		finish();
	}
}
