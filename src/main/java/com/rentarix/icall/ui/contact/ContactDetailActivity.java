/*
 * Looks up a phone-book contact in ContactsCache by the id passed in the intent and shows its
 * name, its account state and one row per phone number. A contact missing from the cache ends the
 * screen with a toast. When the contact has no sip account, each number row opens an SMS to that
 * number with the invite text; otherwise the rows do not react to taps.
 */
package com.rentarix.icall.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.core.ContactsCache;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.contact.Phone;
import com.rentarix.icall.model.list.SimpleContact;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.utils.ToastUtil;

/**
 * A phone-book contact (extra "rawContactId", as cached by ContactsCache): its name and numbers.
 * A contact that has no app account gets an SMS invite when one of its numbers is tapped.
 */
public class ContactDetailActivity extends CASActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.contact_detail;
	}

	@Override
	protected void onUpdateUI(Document document) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which is searched for like any other id.
		final SimpleContact contact = findContact(getIntent().getLongExtra("rawContactId", -1));
		if (contact == null) {
			ToastUtil.showMessage(R.string.contact_not_found);
			finish();
			return;
		}
		setActionBarTitle(R.string.contact_detail_title);
		((TextView) findViewById(R.id.contact_detail_name)).setText(contact.getName());
		final boolean invite = TextUtils.isEmpty(contact.getSipaccount());
		((TextView) findViewById(R.id.contact_detail_state)).setText(invite ? R.string.contact_detail_invite_tip
				: R.string.friend_added);
		LinearLayout numbers = (LinearLayout) findViewById(R.id.contact_detail_numbers);
		// With no numbers the state line is overwritten and no number rows are added.
		if (contact.getPhoneList() == null || contact.getPhoneList().size() == 0) {
			((TextView) findViewById(R.id.contact_detail_state)).setText(R.string.contact_none_phone_num);
			return;
		}
		for (Phone phone : contact.getPhoneList()) {
			final String num = phone.getPhoneNum();
			TextView tv = (TextView) View.inflate(this, R.layout.contact_detail_phone_item, null);
			tv.setText(num);
			if (invite) {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CCPAppManager.startSystemMessage(ContactDetailActivity.this, num, getString(R.string.invite_body));
					}
				});
			}
			numbers.addView(tv);
		}
	}

	private SimpleContact findContact(long id) {
		// A linear scan of the cached list; a null cache or null entries yield no match, and the
		// caller then finishes.
		if (ContactsCache.getInstance().getContacts() != null) {
			for (SimpleContact c : ContactsCache.getInstance().getContacts()) {
				if (c != null && c.getId() == id) {
					return c;
				}
			}
		}
		return null;
	}
}
