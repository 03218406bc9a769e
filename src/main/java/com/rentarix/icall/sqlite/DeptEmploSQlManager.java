/*
 * Keeps four local tables: enterprise departments and employees, group notices from the IM
 * service, and the interphone running in each chat. It also writes VIP and assistant notices into
 * the notice table that SQLiteManager owns. Each query opens a cursor on sqliteDB(), copies every
 * row column by column into a model object, and closes the cursor in a finally block, so a failed
 * mapping still releases it. All callers share the single instance from getInstance(). Notice rows
 * written here are read back only through SQLiteManager, which keeps each whole notice as JSON
 * under its kind and key.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.rentarix.icall.consult.bean.HelpersNotice;
import com.rentarix.icall.consult.bean.VipNotices;
import com.rentarix.icall.model.conference.Interphone;
import com.rentarix.icall.model.enterprise.Department;
import com.rentarix.icall.model.enterprise.Employee;
import com.rentarix.icall.model.im.IMSystemMessage;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Enterprise address book (departments, employees), group notices, interphones; and the VIP and
 * assistant notices, which go into SQLiteManager's notice table (read back there).
 */
public class DeptEmploSQlManager extends AbstractSQLManager {

	public static final String TABLE_DEPARTMENT = "department";
	public static final String TABLE_EMPLOYEE = "employee";
	public static final String TABLE_NOTICE = "group_notice";
	public static final String TABLE_INTERPHONE = "interphone";

	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PID = "pid";
	public static final String DEPT_ID = "dept_id";
	public static final String MOBILE = "mobile";
	public static final String VOIP = "voip";
	public static final String DUTY = "duty";

	public static final String TYPE = "type";
	public static final String WHO = "who";
	public static final String BELONG_TO = "belong_to";
	public static final String CUR_DATE = "cur_date";
	public static final String VERIFY_MSG = "verify_msg";
	public static final String STATE = "state";
	public static final String IS_READ = "is_read";

	public static final String CONTACT_ID = "contact_id";
	public static final String CONFERENCE_NO = "conference_no";

	private static DeptEmploSQlManager instance;

	private DeptEmploSQlManager() {
	}

	/**
	 * Synchronized so two threads calling at once cannot each build an instance; every caller then
	 * shares the one manager.
	 */
	public static synchronized DeptEmploSQlManager getInstance() {
		if (instance == null) {
			instance = new DeptEmploSQlManager();
		}
		return instance;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on every open without touching stored rows. Department ids
		// are a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so a row stored with an explicit
		// id keeps that id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEPARTMENT + " (" + ID + " INTEGER PRIMARY KEY, "
				+ PID + " INTEGER, " + NAME + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EMPLOYEE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DEPT_ID + " INTEGER, " + NAME + " TEXT, " + MOBILE + " TEXT, " + VOIP + " TEXT, " + DUTY + " TEXT)");
		// is_read defaults to 0, so a notice inserted without that column still counts as unread
		// in queryNoticeMessageUnreadNum.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTICE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TYPE + " INTEGER, " + WHO + " TEXT, " + BELONG_TO + " TEXT, " + CUR_DATE + " INTEGER, "
				+ VERIFY_MSG + " TEXT, " + STATE + " INTEGER, " + IS_READ + " INTEGER DEFAULT 0)");
		// UNIQUE ON CONFLICT REPLACE on contact_id keeps one interphone per contact. Inserting a
		// second one for the same contact deletes the old row and stores the new one under a new
		// id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INTERPHONE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CONTACT_ID + " TEXT UNIQUE ON CONFLICT REPLACE, " + CONFERENCE_NO + " TEXT, " + TYPE + " INTEGER)");
	}

	/* ---------------- enterprise address book ---------------- */

	public List<Department> queryDepartments(int pid) {
		// Returns the children of department pid, sorted by name through the query's order-by
		// argument; an unknown pid gives an empty list.
		List<Department> list = new ArrayList<Department>();
		Cursor cursor = sqliteDB().query(TABLE_DEPARTMENT, null, PID + " = ?",
				new String[] { String.valueOf(pid) }, null, null, NAME);
		try {
			while (cursor.moveToNext()) {
				Department d = new Department();
				d.setId(cursor.getInt(cursor.getColumnIndex(ID)));
				d.setPid(cursor.getInt(cursor.getColumnIndex(PID)));
				d.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				list.add(d);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public List<Employee> queryEnterpriseContacts() {
		// A null selection with null arguments selects every employee row, in no set order.
		return queryEmployees(null, null);
	}

	public List<Employee> queryEnterpriseContactsByDeptId(int deptId) {
		return queryEmployees(DEPT_ID + " = ?", new String[] { String.valueOf(deptId) });
	}

	private List<Employee> queryEmployees(String selection, String[] args) {
		List<Employee> list = new ArrayList<Employee>();
		// Shared by both public employee queries; the number of ? placeholders in selection must
		// match args. Row ids are read as long, department ids as int.
		Cursor cursor = sqliteDB().query(TABLE_EMPLOYEE, null, selection, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Employee e = new Employee();
				e.setId(cursor.getLong(cursor.getColumnIndex(ID)));
				e.setDeptId(cursor.getInt(cursor.getColumnIndex(DEPT_ID)));
				e.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				e.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
				e.setVoipAccount(cursor.getString(cursor.getColumnIndex(VOIP)));
				e.setDuty(cursor.getString(cursor.getColumnIndex(DUTY)));
				list.add(e);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/* ---------------- group notices ---------------- */

	/**
	 * Stores a group notice of the IM service as unread; returns its row id.
	 */
	public long insertNoticeMessage(IMSystemMessage msg) {
		ContentValues values = new ContentValues();
		values.put(TYPE, msg.getMessageType());
		values.put(WHO, msg.getWho());
		values.put(BELONG_TO, msg.getBelongTo());
		values.put(CUR_DATE, msg.getCurDate());
		values.put(VERIFY_MSG, msg.getVerifyMsg());
		values.put(STATE, msg.getState());
		// Written as 0 explicitly, so each new notice adds one to the unread count until
		// updateAllNoticeMessageStatus changes it.
		values.put(IS_READ, 0);
		return sqliteDB().insert(TABLE_NOTICE, null, values);
	}

	/** All group notices, newest first. */
	public ArrayList<IMSystemMessage> queryNoticeMessages() {
		ArrayList<IMSystemMessage> list = new ArrayList<IMSystemMessage>();
		Cursor cursor = sqliteDB().query(TABLE_NOTICE, null, null, null, null, null, CUR_DATE + " DESC");
		try {
			while (cursor.moveToNext()) {
				IMSystemMessage m = new IMSystemMessage();
				m.setId(cursor.getLong(cursor.getColumnIndex(ID)));
				m.setMessageType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				m.setWho(cursor.getString(cursor.getColumnIndex(WHO)));
				m.setBelongTo(cursor.getString(cursor.getColumnIndex(BELONG_TO)));
				m.setCurDate(cursor.getLong(cursor.getColumnIndex(CUR_DATE)));
				m.setVerifyMsg(cursor.getString(cursor.getColumnIndex(VERIFY_MSG)));
				m.setState(cursor.getInt(cursor.getColumnIndex(STATE)));
				list.add(m);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public int queryNoticeMessageUnreadNum() {
		// COUNT(*) without GROUP BY always yields exactly one row; the 0 fallback only covers a
		// cursor that has no row at all.
		Cursor cursor = sqliteDB().rawQuery("SELECT COUNT(*) FROM " + TABLE_NOTICE + " WHERE " + IS_READ + " = 0", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Sets the read flag of all notices (1 read). */
	public void updateAllNoticeMessageStatus(int isRead) {
		ContentValues values = new ContentValues();
		values.put(IS_READ, isRead);
		// The null where-clause means every notice row takes the flag, not only the unread ones.
		sqliteDB().update(TABLE_NOTICE, values, null, null);
	}

	/** Sets what was done with the notice (3 accepted, 4 refused). */
	public void updateNoticeMessageOperationStatus(long id, int state) {
		ContentValues values = new ContentValues();
		values.put(STATE, state);
		// Only the row with that id changes; an unknown id changes nothing and raises no error
		// here.
		sqliteDB().update(TABLE_NOTICE, values, ID + " = ?", new String[] { String.valueOf(id) });
	}

	/** The group the notice is about. */
	public String queryGtroupId(long id) {
		// Reads only belong_to; returns null when no notice has that id.
		Cursor cursor = sqliteDB().query(TABLE_NOTICE, new String[] { BELONG_TO }, ID + " = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void deleteAllNoticeMessage() {
		// Removes every group notice, read or not, so the unread count drops to 0.
		sqliteDB().delete(TABLE_NOTICE, null, null);
	}

	/* ---------------- interphones ---------------- */

	/** Stores the interphone (voice meeting) going on in the chat of its contact. */
	public long insertCapability(Interphone interphone) {
		ContentValues values = new ContentValues();
		values.put(CONTACT_ID, interphone.getContactId());
		values.put(CONFERENCE_NO, interphone.getConferenceNo());
		values.put(TYPE, interphone.getType());
		// Because contact_id replaces on conflict, the returned id is that of the newly stored row
		// even when an older interphone of the contact was dropped.
		return sqliteDB().insert(TABLE_INTERPHONE, null, values);
	}

	public Interphone queryInterphoneByContactId(String contactId) {
		Cursor cursor = sqliteDB().query(TABLE_INTERPHONE, null, CONTACT_ID + " = ?",
				new String[] { contactId }, null, null, null);
		try {
			// When the contact has no row, the result is null, and queryCapabilityByContactId
			// passes that null on.
			if (!cursor.moveToFirst()) {
				return null;
			}
			Interphone i = new Interphone();
			i.setContactId(cursor.getString(cursor.getColumnIndex(CONTACT_ID)));
			i.setConferenceNo(cursor.getString(cursor.getColumnIndex(CONFERENCE_NO)));
			i.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
			return i;
		} finally {
			cursor.close();
		}
	}

	/** Number of the interphone going on in the chat, or null. */
	public String queryCapabilityByContactId(String contactId) {
		Interphone i = queryInterphoneByContactId(contactId);
		return i == null ? null : i.getConferenceNo();
	}

	/* ---------------- VIP and assistant notices ---------------- */

	public long insertVipMessage(VipNotices notice) {
		// The order id is the key that SQLiteManager.getNoticeVip and updateNoticeVipState look
		// rows up by. The read flag goes into its own column and, through Gson, into the JSON
		// content.
		return insertNotice(SQLiteManager.NOTICE_VIP, notice.getPreHandleOrderId(), notice.getIsRead(), notice);
	}

	public long insertHelperMessage(HelpersNotice notice) {
		return insertNotice(SQLiteManager.NOTICE_HELPER, notice.getPreHandleId(), notice.getIsRead(), notice);
	}

	/**
	 * Writes through SQLiteManager's own sqliteDB(), which creates that manager's tables on a new
	 * database, so im_notice exists before the insert. Only NOTICE_VIP and NOTICE_HELPER rows are
	 * read by SQLiteManager's notice getters.
	 */
	private long insertNotice(String kind, String key, int isRead, Object notice) {
		ContentValues values = new ContentValues();
		values.put(SQLiteManager.NoticeColumn.KIND, kind);
		values.put(SQLiteManager.NoticeColumn.KEY_ID, key);
		values.put(SQLiteManager.NoticeColumn.IS_READ, isRead);
		values.put(SQLiteManager.NoticeColumn.CONTENT, new Gson().toJson(notice));
		return SQLiteManager.getInstance().sqliteDB().insert(SQLiteManager.TABLE_NOTICE, null, values);
	}
}
