/*
 * Reads the phone book from the contacts provider's phone-number rows and offers two views of it.
 * getPhoneContacts gives one entry per number, with the contact's photo. getContacts gives one
 * SimpleContact per contact holding all its numbers, plus a lookup by number. Both read through
 * queryPhones, and both return an empty list when it gives null. The search methods filter a list
 * they are given. quertCallNameLocation fills in call names from the list ContactsCache last
 * loaded, so it does nothing before the first load.
 */
package com.rentarix.icall.core.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.bean.PhoneMailListBean;
import com.rentarix.icall.consult.util.CharactorParse;
import com.rentarix.icall.core.ContactsCache;
import com.rentarix.icall.core.structure.ArrayLists;
import com.rentarix.icall.model.contact.Phone;
import com.rentarix.icall.model.list.CallsListItem;
import com.rentarix.icall.model.list.SimpleContact;
import com.rentarix.icall.model.list.SimpleContactHighLight;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's contacts through the contacts provider and searches them.
 */
public class ContactsManager {

	private static final String TAG = LogUtil.getLogUtilsTag(ContactsManager.class);

	/**
	 * The cursor indexes used below depend on this order: 0 contact id, 1 display name, 2 number,
	 * 3 type, 4 photo id. Reordering these columns changes what both readers take from each row.
	 */
	private static final String[] PHONE_PROJECTION = {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.TYPE,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID };

	private static ContactsManager instance;

	public static synchronized ContactsManager getInstance() {
		if (instance == null) {
			instance = new ContactsManager();
		}
		return instance;
	}

	private Cursor queryPhones() {
		try {
			// Rows come sorted by contact id, so getContacts returns contacts in id order.
			return CASApplication.getInstance().getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, null, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		} catch (SecurityException e) {
			// Without the contacts permission the query throws; null here makes both callers
			// return an empty list.
			LogUtil.e(TAG, "no permission to read contacts: " + e.getMessage());
			return null;
		}
	}

	/**
	 * One entry per phone number of the phone book, with the contact's name and photo.
	 */
	public ArrayList<PhoneMailListBean> getPhoneContacts() {
		ArrayList<PhoneMailListBean> list = new ArrayList<PhoneMailListBean>();
		Cursor cursor = queryPhones();
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(2);
				// Blank numbers give no entry here, though getContacts still lists a contact whose
				// numbers are all blank.
				if (number == null || number.trim().length() == 0) {
					continue;
				}
				long contactId = cursor.getLong(0);
				long photoId = cursor.getLong(4);
				// A photo is decoded only when the row has a photo id above 0.
				Bitmap photo = photoId > 0 ? loadPhoto(contactId) : null;
				list.add(new PhoneMailListBean(number, cursor.getString(1), contactId, photoId, photo));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * The contacts of the phone book with all their numbers, each also found by its numbers.
	 */
	public ArrayLists<SimpleContact> getContacts() {
		// Merges the rows of one contact. For example, rows (7, Ann, 123) and (7, Ann, 456) give
		// one contact with two phones, added to the list once.
		LinkedHashMap<Long, SimpleContact> byId = new LinkedHashMap<Long, SimpleContact>();
		ArrayLists<SimpleContact> list = new ArrayLists<SimpleContact>();
		Cursor cursor = queryPhones();
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				SimpleContact contact = byId.get(id);
				if (contact == null) {
					contact = new SimpleContact();
					contact.setId(id);
					contact.setName(cursor.getString(1));
					if (contact.getName() != null) {
						contact.setPinyin(CharactorParse.getSpell(contact.getName()));
					}
					byId.put(id, contact);
					list.add(contact);
				}
				String number = cursor.getString(2);
				if (number != null && number.trim().length() > 0) {
					contact.addPhone(new Phone(number, cursor.getInt(3)));
					// Each number is keyed twice, as given and as normalised by
					// CheckUtil.handlePhone, so quertCallNameLocation can match either form.
					list.putPhone(number, contact);
					list.putPhone(CheckUtil.handlePhone(number), contact);
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private Bitmap loadPhoto(long contactId) {
		ContentResolver cr = CASApplication.getInstance().getContentResolver();
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		// Gives null when the contact has no photo; a failure to close the stream is ignored
		// because the bitmap is already decoded.
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Contacts whose name, spelling or number contains the keyword; highLights is left as given.
	 */
	public List<SimpleContact> contactsSearch(List<SimpleContact> contacts, String keyword,
			ArrayList<SimpleContactHighLight> highLights) {
		List<SimpleContact> result = new ArrayList<SimpleContact>();
		// An empty keyword gives no results rather than every contact.
		if (keyword == null || keyword.length() == 0) {
			return result;
		}
		// Only the keyword, name and spelling are lowercased; numbers are compared as stored, so
		// "an" matches the name "Ann".
		String key = keyword.toLowerCase();
		for (SimpleContact c : contacts) {
			if ((c.getName() != null && c.getName().toLowerCase().contains(key))
					|| (c.getPinyin() != null && c.getPinyin().toLowerCase().contains(key)) || matchPhone(c, key)) {
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * Contacts with a number that contains the dialled digits.
	 */
	public List<SimpleContact> dialSearch(List<SimpleContact> contacts, String digits) {
		List<SimpleContact> result = new ArrayList<SimpleContact>();
		// No digits gives no results rather than every contact.
		if (digits == null || digits.length() == 0) {
			return result;
		}
		for (SimpleContact c : contacts) {
			if (matchPhone(c, digits)) {
				result.add(c);
			}
		}
		return result;
	}

	private boolean matchPhone(SimpleContact c, String key) {
		if (c.getPhoneList() == null) {
			return false;
		}
		for (Phone p : c.getPhoneList()) {
			// A plain substring test, so the digits "23" match the number "0123".
			if (p.getPhoneNum() != null && p.getPhoneNum().contains(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives each call without a name the name of the phone book contact with its number.
	 */
	public void quertCallNameLocation(ArrayList<CallsListItem> calls) {
		ArrayLists<SimpleContact> contacts = ContactsCache.getInstance().getContacts();
		if (calls == null || contacts == null) {
			return;
		}
		for (CallsListItem call : calls) {
			// Calls that already have a name keep it.
			if (call.getName() != null && call.getName().length() > 0) {
				continue;
			}
			// Tries the raw number first, then its normalised form, matching the two keys stored
			// by getContacts.
			SimpleContact c = contacts.getValueByPhone(call.getPhoneNumber());
			if (c == null) {
				c = contacts.getValueByPhone(CheckUtil.handlePhone(call.getPhoneNumber()));
			}
			if (c != null) {
				call.setName(c.getName());
			}
		}
	}
}
