/*
 * Keeps a local map between IM (sip) accounts and mobile numbers in two tables of the SQLCipher
 * database reached through sqliteDB(). contact_state holds account, number, name and photo, and
 * voip_account holds per-user account credentials. saveVoipAccount writes both tables, and it
 * fills contact_state through addContactState. Single lookups try contact_state first, then the
 * mail list of MailListSQLManager, then the own user from UserSQLManager. The bulk lookup merges
 * contact_state rows and connected mail-list rows into one number-to-account map.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.core.structure.ArrayLists;
import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.VoipAccountInfo;
import com.rentarix.icall.model.contact.Phone;
import com.rentarix.icall.model.list.SimpleContact;
import com.rentarix.icall.utils.CheckUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Which IM (sip) account belongs to which mobile number. Known pairs come from
 * {@link #TABLE_CONTACT_STATE} (people met in chats, the own account) and from the app's
 * contacts (mail_list) and the own user (user table).
 */
public class UserSipInfoStorage extends AbstractSQLManager {

	public static final String TABLE_CONTACT_STATE = "contact_state";
	public static final String TABLE_VOIP_ACCOUNT = "voip_account";

	public static final String ID = "id";
	public static final String SIPACCOUNT = "sipaccount";
	public static final String MOBILE = "mobile";
	public static final String DISPLAY_NAME = "display_name";
	public static final String PHOTO_URL = "photo_url";
	public static final String PHOTO = "photo";

	public static final String USERID = "userid";
	public static final String MDN = "mdn";
	public static final String VOIPACCOUNT = "voipaccount";
	public static final String VOIPPWD = "voippwd";

	/**
	 * Created lazily on the first getInstance call, which holds the class lock, so concurrent
	 * first calls still share one instance.
	 */
	private static UserSipInfoStorage instance;

	private UserSipInfoStorage() {
	}

	public static synchronized UserSipInfoStorage getInstance() {
		if (instance == null) {
			instance = new UserSipInfoStorage();
		}
		return instance;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		// UNIQUE ON CONFLICT REPLACE turns an insert with an existing sipaccount into a delete of
		// the old row plus a new row with a new id. Columns the insert leaves out, such as photo,
		// end up null in that new row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT_STATE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ SIPACCOUNT + " TEXT UNIQUE ON CONFLICT REPLACE, " + MOBILE + " TEXT, " + DISPLAY_NAME + " TEXT, "
				+ PHOTO_URL + " TEXT, " + PHOTO + " BLOB)");
		// Only voipaccount is unique here, so the same userid or mdn may appear in several rows
		// with different accounts.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VOIP_ACCOUNT + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ USERID + " TEXT, " + MDN + " TEXT, " + VOIPACCOUNT + " TEXT UNIQUE ON CONFLICT REPLACE, "
				+ VOIPPWD + " TEXT)");
	}

	public void addContactState(ContactState.Entry entry) {
		// Entries without an account are dropped, since sipaccount is the key every lookup in this
		// class uses.
		if (entry == null || TextUtils.isEmpty(entry.getSipaccount())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(SIPACCOUNT, entry.getSipaccount());
		values.put(MOBILE, entry.getMobile());
		values.put(DISPLAY_NAME, entry.getDisplayName());
		values.put(PHOTO_URL, entry.getPhotoUrl());
		// The table's conflict rule makes this insert act as an upsert by account.
		sqliteDB().insert(TABLE_CONTACT_STATE, null, values);
	}

	/**
	 * Stores the account the server gave for a mobile number, and its number pair.
	 */
	public void saveVoipAccount(VoipAccountInfo info) {
		// info must not be null. The voip_account row is written even when the account is empty,
		// while addContactState below skips the contact_state row in that case.
		ContentValues values = new ContentValues();
		values.put(USERID, info.getUserid());
		values.put(MDN, info.getMdn());
		values.put(VOIPACCOUNT, info.getVoipaccount());
		values.put(VOIPPWD, info.getVoippwd());
		sqliteDB().insert(TABLE_VOIP_ACCOUNT, null, values);
		ContactState.Entry entry = new ContactState.Entry();
		entry.setSipaccount(info.getVoipaccount());
		entry.setMobile(info.getMdn());
		entry.setDisplayName(info.getDisplayName());
		entry.setPhotoUrl(info.getPhotourl());
		addContactState(entry);
	}

	/**
	 * The number and name of the IM account: from the stored pairs, else the app's contacts,
	 * else the own user; null when unknown.
	 */
	public ContactState.Entry queryContactStateBySipaccount(String sipaccount) {
		if (TextUtils.isEmpty(sipaccount)) {
			return null;
		}
		Cursor cursor = sqliteDB().query(TABLE_CONTACT_STATE, null, SIPACCOUNT + " = ?",
				new String[] { sipaccount }, null, null, null);
		try {
			// The unique account column allows at most one row. The finally block closes the
			// cursor even when the entry is returned from inside the try.
			if (cursor.moveToFirst()) {
				ContactState.Entry entry = new ContactState.Entry();
				entry.setSipaccount(cursor.getString(cursor.getColumnIndex(SIPACCOUNT)));
				entry.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
				entry.setDisplayName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
				entry.setPhotoUrl(cursor.getString(cursor.getColumnIndex(PHOTO_URL)));
				return entry;
			}
		} finally {
			cursor.close();
		}
		// Fallback results are not written back to contact_state, so every call for such an
		// account repeats these lookups.
		MailListBean m = MailListSQLManager.getInstance().queryMailListByVoipId(sipaccount);
		if (m != null) {
			return entry(sipaccount, m.getPhone(), m.getUserName(), m.getPhoto());
		}
		User self = UserSQLManager.getInstance().queryUserInfo();
		// The own user matches only when the asked account equals the user's own voip id.
		if (self != null && sipaccount.equals(self.getVoipId())) {
			return entry(sipaccount, self.getPhone(), self.getUserName(), self.getPhoto());
		}
		return null;
	}

	private static ContactState.Entry entry(String sip, String mobile, String name, String photo) {
		ContactState.Entry entry = new ContactState.Entry();
		entry.setSipaccount(sip);
		entry.setMobile(mobile);
		entry.setDisplayName(name);
		entry.setPhotoUrl(photo);
		return entry;
	}

	/**
	 * Looks in contact_state and the mail list only; unlike queryContactStateBySipaccount, it does
	 * not check the own user's account.
	 */
	public boolean isExistsByVoip(String voipId) {
		if (TextUtils.isEmpty(voipId)) {
			return false;
		}
		Cursor cursor = sqliteDB().query(TABLE_CONTACT_STATE, new String[] { ID }, SIPACCOUNT + " = ?",
				new String[] { voipId }, null, null, null);
		try {
			if (cursor.getCount() > 0) {
				return true;
			}
		} finally {
			cursor.close();
		}
		return MailListSQLManager.getInstance().queryMailListByVoipId(voipId) != null;
	}

	/**
	 * Sets the IM account of each phone book contact that has a number known here (of the app's
	 * contacts, the connected ones).
	 */
	public void queryAllContactState(ArrayLists<SimpleContact> contacts) {
		if (contacts == null) {
			return;
		}
		HashMap<String, String> sipByMobile = new HashMap<String, String>();
		// UNION ALL keeps duplicate rows. Column 0 is always the number and column 1 the account.
		// Mail-list rows count only when connectStatus is 1.
		Cursor cursor = sqliteDB().rawQuery("SELECT " + MOBILE + ", " + SIPACCOUNT + " FROM " + TABLE_CONTACT_STATE
				+ " UNION ALL SELECT " + MailListSQLManager.phone + ", " + MailListSQLManager.voipId + " FROM "
				+ MailListSQLManager.TABLE_NAME_MAIL_LIST + " WHERE " + MailListSQLManager.connectStatus + " = 1", null);
		try {
			while (cursor.moveToNext()) {
				// Stored numbers and contact numbers both pass through CheckUtil.handlePhone, so
				// the map lookup compares them in the same form. Rows with an empty number or
				// account are skipped.
				String mobile = CheckUtil.handlePhone(cursor.getString(0));
				if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(cursor.getString(1))) {
					// A number that appears in several rows keeps the account of the last row
					// read.
					sipByMobile.put(mobile, cursor.getString(1));
				}
			}
		} finally {
			cursor.close();
		}
		// Each contact gets the account of its first number found in the map. A contact with no
		// match, or with no phone list, has its account set to null, which overwrites any earlier
		// value.
		for (SimpleContact contact : contacts) {
			String sip = null;
			if (contact.getPhoneList() != null) {
				for (Phone p : contact.getPhoneList()) {
					sip = sipByMobile.get(CheckUtil.handlePhone(p.getPhoneNum()));
					if (sip != null) {
						break;
					}
				}
			}
			contact.setSipaccount(sip);
		}
	}

	/** The stored photo of the number, or null. */
	public byte[] queryPhoto(String mobile) {
		// A null mobile is queried as an empty string, so the query never binds null.
		Cursor cursor = sqliteDB().query(TABLE_CONTACT_STATE, new String[] { PHOTO }, MOBILE + " = ?",
				new String[] { mobile == null ? "" : mobile }, null, null, null);
		try {
			// Several accounts can share one number, so rows are scanned until one has a non-null
			// photo.
			while (cursor.moveToNext()) {
				byte[] photo = cursor.getBlob(0);
				if (photo != null) {
					return photo;
				}
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The app's contacts with an IM account (connect status 1), who can join a group chat.
	 */
	public List<VoipAccountInfo> getCapabilityContactByMail() {
		List<VoipAccountInfo> list = new ArrayList<VoipAccountInfo>();
		List<MailListBean> contacts = MailListSQLManager.getInstance().queryMailLists("1");
		// no contacts: null, not an empty list
		for (MailListBean m : contacts == null ? new ArrayList<MailListBean>() : contacts) {
			// Contacts without a voip id cannot be reached over IM and are left out.
			if (TextUtils.isEmpty(m.getVoipId())) {
				continue;
			}
			VoipAccountInfo info = new VoipAccountInfo();
			info.setUserid(m.getUserId());
			info.setMdn(m.getPhone());
			info.setVoipaccount(m.getVoipId());
			// Name, photo, duty and hospital go through text() so the "null" text becomes a real
			// null.
			info.setDisplayName(text(m.getUserName()));
			info.setPhotourl(text(m.getPhoto()));
			info.setDuty(text(m.getDuty()));
			info.setHospital(text(m.getHospital()));
			list.add(info);
		}
		return list;
	}

	/** MailListSQLManager.getString gives the text "null" for an empty column: it stays empty. */
	private static String text(String s) {
		return "null".equals(s) ? null : s;
	}
}
