package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.text.TextUtils;

import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.ShowPhone;
import com.rentarix.icall.model.ContactState;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stores of the consult part: the number shown to callees (key/value), the uploaded ID
 * photos, and display names of contacts.
 */
public class ConsultSQLManager extends AbstractSQLManager {

	public static final String TABLE_NUM_DISPLAY = "num_display";
	public static final String TABLE_ID_PHOTO = "id_photo";

	public static final String ID = "id";
	public static final String KEY = "num_key";
	public static final String VALUE = "num_value";
	public static final String URL = "url";

	private static ConsultSQLManager instance;

	private ConsultSQLManager() {
	}

	public static synchronized ConsultSQLManager getInstance() {
		if (instance == null) {
			instance = new ConsultSQLManager();
		}
		return instance;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NUM_DISPLAY + " (" + KEY + " TEXT PRIMARY KEY ON CONFLICT REPLACE, "
				+ VALUE + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ID_PHOTO + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ URL + " TEXT)");
	}

	/** The stored value of the key ("selectedPhoneNum", "selectedPhoneNumName", ...), "" if none. */
	public String queryNumDisplay(String key) {
		Cursor cursor = sqliteDB().query(TABLE_NUM_DISPLAY, new String[] { VALUE }, KEY + " = ?",
				new String[] { key }, null, null, null);
		try {
			String value = cursor.moveToFirst() ? cursor.getString(0) : null;
			return value == null ? "" : value;
		} finally {
			cursor.close();
		}
	}

	public void updateNumDisplay(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(KEY, key);
		values.put(VALUE, value);
		sqliteDB().insert(TABLE_NUM_DISPLAY, null, values);
	}

	/**
	 * Stores the numbers the server offers for display. The chosen number follows the new
	 * value of its kind; without a choice the own number is chosen.
	 */
	public void updateNumDisplay(ShowPhone showPhone) {
		updateNumDisplay(ShowPhone.USER_PHONE, showPhone.getUserPhone());
		updateNumDisplay(ShowPhone.COMPANY_PHONE, showPhone.getCompanyPhone());
		updateNumDisplay(ShowPhone.DEPART_PHONE, showPhone.getDepartPhone());
		String name = queryNumDisplay(ShowPhone.SELECTED_NUMNAME_K);
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(queryNumDisplay(name))) {
			name = ShowPhone.USER_PHONE;
		}
		updateNumDisplay(ShowPhone.SELECTED_NUMNAME_K, name);
		updateNumDisplay(ShowPhone.SELECTED_NUM_K, queryNumDisplay(name));
	}

	public void insertIdPhoto(String url) {
		ContentValues values = new ContentValues();
		values.put(URL, url);
		sqliteDB().insert(TABLE_ID_PHOTO, null, values);
	}

	public List<String> queryIdPhoto() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = sqliteDB().query(TABLE_ID_PHOTO, new String[] { URL }, null, null, null, null, ID);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Name of the contact with that IM account or mobile number (either may be null or ""):
	 * from the app's contacts, else the known IM accounts; def when unknown.
	 */
	public String queryDisplayName(String sipaccount, String mobile, String def) {
		String name = null;
		if (!TextUtils.isEmpty(sipaccount)) {
			MailListBean m = MailListSQLManager.getInstance().queryMailListByVoipId(sipaccount);
			if (m != null) {
				name = m.getUserName();
			}
			if (TextUtils.isEmpty(name)) {
				ContactState.Entry entry = UserSipInfoStorage.getInstance().queryContactStateBySipaccount(sipaccount);
				name = entry == null ? null : entry.getDisplayName();
			}
		}
		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)) {
			Cursor cursor = sqliteDB().rawQuery("SELECT " + MailListSQLManager.userName + " FROM "
					+ MailListSQLManager.TABLE_NAME_MAIL_LIST + " WHERE " + MailListSQLManager.phone + " = ?"
					+ " UNION ALL SELECT " + UserSipInfoStorage.DISPLAY_NAME + " FROM "
					+ UserSipInfoStorage.TABLE_CONTACT_STATE + " WHERE " + UserSipInfoStorage.MOBILE + " = ?",
					new String[] { mobile, mobile });
			try {
				while (cursor.moveToNext() && TextUtils.isEmpty(name)) {
					name = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return TextUtils.isEmpty(name) ? def : name;
	}

	/**
	 * The last sender name in the IM messages of the contact or group (table im_message of
	 * SQLiteManager), or null.
	 */
	public String getNameFromImThread(String contactId) {
		if (TextUtils.isEmpty(contactId)) {
			return null;
		}
		Cursor cursor = SQLiteManager.getInstance().sqliteDB().rawQuery("SELECT SENDER_NAME FROM im_message WHERE CONTACT_ID = ?"
				+ " AND SENDER_NAME IS NOT NULL AND SENDER_NAME != '' ORDER BY DATE_CREATE DESC LIMIT 1",
				new String[] { contactId });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
