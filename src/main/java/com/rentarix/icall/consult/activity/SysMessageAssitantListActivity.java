package com.rentarix.icall.consult.activity;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.HelpersNotice;
import com.rentarix.icall.sqlite.SQLiteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 助理通知: the assistant notices kept on the phone, newest first; a tap opens the notice in
 * SysMessageDetailActivity (flag "assitant").
 */
public class SysMessageAssitantListActivity extends SysMessageVipListActivity {

	@Override
	protected int getTitleRes() {
		return R.string.sys_msg_helper_title;
	}

	@Override
	protected String getFlag() {
		return SysMessageDetailActivity.MES_ASSITANT;
	}

	@Override
	protected List<String[]> loadRows() {
		List<HelpersNotice> notices = SQLiteManager.getInstance().getNoticeHelpers();
		List<String[]> rows = new ArrayList<String[]>();
		if (notices != null) {
			Collections.sort(notices, new Comparator<HelpersNotice>() {
				@Override
				public int compare(HelpersNotice lhs, HelpersNotice rhs) {
					return String.valueOf(rhs.getSendMsgDate()).compareTo(String.valueOf(lhs.getSendMsgDate()));
				}
			});
			for (HelpersNotice n : notices) {
				rows.add(new String[] { n.getContanctName(), n.getMessage(), n.getSendMsgDate(),
						n.getProcessStatus(), n.getPreHandleId() });
			}
		}
		return rows;
	}
}
