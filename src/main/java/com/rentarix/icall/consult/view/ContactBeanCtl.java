package com.rentarix.icall.consult.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.NewGroupActivity;
import com.rentarix.icall.consult.bean.ContactBean;
import com.rentarix.icall.consult.cache.CacheManager;

import java.io.Serializable;

/**
 * Binds a contact to a row of the new-group member list.
 */
public class ContactBeanCtl extends LogicCtl<ContactBean> {

	public ContactBeanCtl(ContactBean t) {
		super(t);
	}

	/** The letter header shows only at the first contact of each letter. */
	public void inflateIndex(TextView tv, ContactBean pre) {
		tv.setText(m.getLetter());
		tv.setVisibility(View.VISIBLE);
		if (pre != null && !isNull(pre.getLetter()) && !isNull(m.getLetter())
				&& pre.getLetter().equals(m.getLetter())) {
			tv.setVisibility(View.GONE);
		}
	}

	public void inflateHead(ImageView iv) {
		CacheManager.inflateHead(m.getUrl(), iv, R.drawable.default_nor_avatar, true);
	}

	public void inflateName(TextView tv) {
		setTxt(tv, m.getName());
	}

	public void inflateNum(TextView tv) {
		setTxt(tv, m.getPhone());
	}

	/**
	 * Shows the selection; a click flips it on the contact and tells the new-group screen.
	 */
	public void inflateChoice(CheckBox cb) {
		final Context context = cb.getContext();
		cb.setChecked(m.isSelected());
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m.setSelected(!m.isSelected());
				Intent intent = new Intent(NewGroupActivity.INTENT_RECEIVER_SYN_CONTACT);
				intent.putExtra(NewGroupActivity.INTENT_PARAM_CONTACTBEAN, (Serializable) m);
				context.sendBroadcast(intent);
			}
		});
		cb.setButtonDrawable(null);
		cb.setBackgroundResource(R.drawable.consult_checkbox_bg);
	}
}
