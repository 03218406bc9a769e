package com.rentarix.icall.consult.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rentarix.icall.consult.bean.PhoneContact;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book through the contacts provider.
 */
public class ContactUtil {

	private static final String[] PROJECTION = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID };

	/**
	 * One entry per phone number, with the contact's name and photo; the number loses its spaces,
	 * dashes and a leading +86. Returns an empty list when the phone book is empty or can't be
	 * read.
	 */
	public static List<PhoneContact> getPhoneContact(Context ctx) {
		List<PhoneContact> list = new ArrayList<PhoneContact>();
		ContentResolver cr = ctx.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext()) {
				String num = cursor.getString(2);
				if (TextUtils.isEmpty(num)) {
					continue;
				}
				num = num.replaceAll("[\\s-]", "");
				if (num.startsWith("+86")) {
					num = num.substring(3);
				}
				PhoneContact pc = new PhoneContact();
				pc.setName(cursor.getString(1));
				pc.setNum(num);
				if (cursor.getLong(3) > 0) {
					InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(cr,
							ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0)));
					if (in != null) {
						pc.setHead(BitmapFactory.decodeStream(in));
						in.close();
					}
				}
				list.add(pc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
