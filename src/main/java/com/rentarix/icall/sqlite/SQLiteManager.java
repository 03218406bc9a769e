/*
 * Keeps the app's chat data in one SQLCipher database: messages and the threads (conversations)
 * they belong to, groups and their members, assistant and VIP notices stored as JSON, the account
 * of the last login, and the consult profile. sqliteDB() is overridden so that every access first
 * makes sure the tables exist on the database object currently open, which is recorded in
 * mTablesOn. Storing a message goes through insertIMessage, which finds or creates the thread,
 * stores the row, then updates the thread's date, unread count and name. The thread list, call log
 * and file cleanup are all derived from the message rows. Most readers catch and log exceptions
 * and return an empty list, null or 0 instead of throwing.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.ContactBean;
import com.rentarix.icall.consult.bean.GroupNew;
import com.rentarix.icall.consult.bean.HelpersNotice;
import com.rentarix.icall.consult.bean.MailListBean;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.bean.VipNotices;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.platformtools.FileOperation;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.model.group.IMMember;
import com.rentarix.icall.model.im.IMConversation;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.ImgInfo;
import com.rentarix.icall.model.list.CallsListItem;
import com.rentarix.icall.sqlite.TableManage.ConsultInfoTable;
import com.rentarix.icall.ui.im.utils.VoIPChattingHelper;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * IM and general database: chat messages and threads (with their drafts), groups and group
 * members, the assistant / vip notices, the account of the last login and the consult user.
 * All on the one database of AbstractSQLManager.
 */
public class SQLiteManager extends AbstractSQLManager {

	private static SQLiteManager mInstance;

	public static final String TABLE_IM_MESSAGE = "im_message";
	public static final String TABLE_IM_THREAD = "im_thread";
	public static final String TABLE_IM_GROUP = "im_group";
	public static final String TABLE_IM_GROUP_MEMBER = "im_group_member";
	/**
	 * Also written by DeptEmploSQlManager.insertNotice, so the NoticeColumn names are shared
	 * between the two classes.
	 */
	public static final String TABLE_NOTICE = "im_notice";
	public static final String TABLE_CLIENT_AUTH = "client_auth";

	/** thread of the assistant notices and of the vip notices (see SysMsgUtil) */
	public static final String NOTICE_HELPER = "system_help_notice";
	public static final String NOTICE_VIP = "system_vip_notice";

	/** im_message, one row a message; SID is the thread, BOX_TYPE the direction */
	public static class IMessageColumn extends BaseColumn {
		public static final String MSGID = "MSGID";
		public static final String SID = "SID";
		public static final String CONTACT_ID = "CONTACT_ID";
		public static final String CONTACT_USER = "CONTACT_USER";
		public static final String SENDER_NAME = "SENDER_NAME";
		public static final String MOBILE = "MOBILE";
		public static final String BODY = "BODY";
		public static final String MSG_TYPE = "MSG_TYPE";
		public static final String BOX_TYPE = "BOX_TYPE";
		public static final String SEND_STATUS = "SEND_STATUS";
		public static final String READ_STATUS = "READ_STATUS";
		public static final String ATTACH_STATE = "ATTACH_STATE";
		public static final String FILE_PATH = "FILE_PATH";
		public static final String FILE_URL = "FILE_URL";
		public static final String FILE_SIZE = "FILE_SIZE";
		public static final String FILE_EXT = "FILE_EXT";
		public static final String USER_DATA = "USER_DATA";
		public static final String DATE_CREATE = "DATE_CREATE";
		public static final String RECEIVE_DATE = "RECEIVE_DATE";
		public static final String DURATION = "DURATION";
		public static final String IMG_WIDTH = "IMG_WIDTH";
		public static final String IMG_HEIGHT = "IMG_HEIGHT";
	}

	/** im_thread, one row a conversation */
	public static class IThreadColumn extends BaseColumn {
		public static final String CONTACT_ID = "CONTACT_ID";
		public static final String CONTACT_USER = "CONTACT_USER";
		public static final String DATE = "DATE";
		public static final String UNREAD_COUNT = "UNREAD_COUNT";
		public static final String DRAFT = "DRAFT";
	}

	public static class GroupColumn extends BaseColumn {
		public static final String GROUPID = "GROUPID";
		public static final String NAME = "NAME";
		public static final String OWNER = "OWNER";
		public static final String COUNT = "COUNT";
		public static final String DECLARED = "DECLARED";
		public static final String JOINED = "JOINED";
		public static final String CREATED_DATE = "CREATED_DATE";
		public static final String IS_SAVE_CONTACT = "IS_SAVE_CONTACT";
		public static final String PERMISSION = "PERMISSION";
		public static final String TYPE = "TYPE";
	}

	public static class GroupMemberColumn extends BaseColumn {
		public static final String VOIP = "VOIP";
		public static final String DISPLAY_NAME = "DISPLAY_NAME";
		public static final String URL = "URL";
		public static final String BELONG = "BELONG";
		public static final String TEL = "TEL";
		public static final String IDENTITY = "IDENTITY";
		public static final String USER_ID = "USER_ID";
	}

	/** im_notice: an assistant or vip notice, kept whole as JSON under its pre-handle id */
	public static class NoticeColumn extends BaseColumn {
		public static final String KIND = "KIND";
		public static final String KEY_ID = "KEY_ID";
		public static final String IS_READ = "IS_READ";
		public static final String CONTENT = "CONTENT";
	}

	public static class ClientAuthColumn extends BaseColumn {
		public static final String USERID = "USERID";
		public static final String VOIP_ACCOUNT = "VOIP_ACCOUNT";
		public static final String VOIP_PWD = "VOIP_PWD";
	}

	/** the database the tables were last created on (no initializer: set from the super constructor) */
	private SQLiteDatabase mTablesOn;

	private SQLiteManager() {
	}

	/**
	 * Synchronized so concurrent first calls still end with one shared instance.
	 */
	public static synchronized SQLiteManager getInstance() {
		if (mInstance == null) {
			mInstance = new SQLiteManager();
		}
		return mInstance;
	}

	/**
	 * The shared database; when it was opened anew (new file), the IM tables are made again.
	 */
	@Override
	public SQLiteDatabase sqliteDB() {
		// The check compares object identity, not equals. Any new database object, even on the
		// same file, triggers createTable once; every statement there is CREATE TABLE IF NOT
		// EXISTS, so rerunning it on an existing file keeps the rows.
		SQLiteDatabase db = super.sqliteDB();
		if (db != mTablesOn) {
			createTable(db);
		}
		return db;
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
		// SID holds the thread's row id with no foreign key, so deleting a thread does not remove
		// its messages by itself; the delete methods below remove both.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IM_MESSAGE + " ("
				+ IMessageColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ IMessageColumn.MSGID + " TEXT, "
				+ IMessageColumn.SID + " INTEGER, "
				+ IMessageColumn.CONTACT_ID + " TEXT, "
				+ IMessageColumn.CONTACT_USER + " TEXT, "
				+ IMessageColumn.SENDER_NAME + " TEXT, "
				+ IMessageColumn.MOBILE + " TEXT, "
				+ IMessageColumn.BODY + " TEXT, "
				+ IMessageColumn.MSG_TYPE + " INTEGER, "
				+ IMessageColumn.BOX_TYPE + " INTEGER, "
				+ IMessageColumn.SEND_STATUS + " INTEGER, "
				+ IMessageColumn.READ_STATUS + " INTEGER, "
				+ IMessageColumn.ATTACH_STATE + " INTEGER, "
				+ IMessageColumn.FILE_PATH + " TEXT, "
				+ IMessageColumn.FILE_URL + " TEXT, "
				+ IMessageColumn.FILE_SIZE + " TEXT, "
				+ IMessageColumn.FILE_EXT + " TEXT, "
				+ IMessageColumn.USER_DATA + " TEXT, "
				+ IMessageColumn.DATE_CREATE + " INTEGER, "
				+ IMessageColumn.RECEIVE_DATE + " INTEGER, "
				+ IMessageColumn.DURATION + " INTEGER, "
				+ IMessageColumn.IMG_WIDTH + " INTEGER, "
				+ IMessageColumn.IMG_HEIGHT + " INTEGER)");
		// CONTACT_ID UNIQUE allows one thread per contact, and a second plain insert for the same
		// contact fails instead of replacing. getOrCreateThread therefore looks the thread up
		// before inserting.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IM_THREAD + " ("
				+ IThreadColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ IThreadColumn.CONTACT_ID + " TEXT UNIQUE, "
				+ IThreadColumn.CONTACT_USER + " TEXT, "
				+ IThreadColumn.DATE + " INTEGER, "
				+ IThreadColumn.UNREAD_COUNT + " INTEGER DEFAULT 0, "
				+ IThreadColumn.DRAFT + " TEXT)");
		// GROUPID is UNIQUE with no conflict clause, so a duplicate plain insert fails; group
		// writes go through replace() or update.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IM_GROUP + " ("
				+ GroupColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ GroupColumn.GROUPID + " TEXT UNIQUE, "
				+ GroupColumn.NAME + " TEXT, "
				+ GroupColumn.OWNER + " TEXT, "
				+ GroupColumn.COUNT + " INTEGER, "
				+ GroupColumn.DECLARED + " TEXT, "
				+ GroupColumn.JOINED + " INTEGER, "
				+ GroupColumn.CREATED_DATE + " INTEGER, "
				+ GroupColumn.IS_SAVE_CONTACT + " INTEGER, "
				+ GroupColumn.PERMISSION + " INTEGER, "
				+ GroupColumn.TYPE + " INTEGER)");
		// The pair (BELONG, VOIP) is unique with REPLACE. One account can sit in many groups but
		// only once per group; a second insert for the same pair deletes the old row and inserts a
		// new one with a higher ID, moving it to the end of the ID order that queryIMMembers sorts
		// by.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IM_GROUP_MEMBER + " ("
				+ GroupMemberColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ GroupMemberColumn.VOIP + " TEXT, "
				+ GroupMemberColumn.DISPLAY_NAME + " TEXT, "
				+ GroupMemberColumn.URL + " TEXT, "
				+ GroupMemberColumn.BELONG + " TEXT, "
				+ GroupMemberColumn.TEL + " TEXT, "
				+ GroupMemberColumn.IDENTITY + " INTEGER, "
				+ GroupMemberColumn.USER_ID + " TEXT, "
				+ "UNIQUE (" + GroupMemberColumn.BELONG + ", " + GroupMemberColumn.VOIP + ") ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTICE + " ("
				+ NoticeColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NoticeColumn.KIND + " TEXT, "
				+ NoticeColumn.KEY_ID + " TEXT, "
				+ NoticeColumn.IS_READ + " INTEGER, "
				+ NoticeColumn.CONTENT + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CLIENT_AUTH + " ("
				+ ClientAuthColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ClientAuthColumn.USERID + " TEXT, "
				+ ClientAuthColumn.VOIP_ACCOUNT + " TEXT, "
				+ ClientAuthColumn.VOIP_PWD + " TEXT)");
		// Set last, after every statement ran; if one throws, mTablesOn keeps its old value and
		// the next sqliteDB() call tries again.
		mTablesOn = db;
	}

	private static String getString(Cursor cursor, String column) {
		// Looks the column up by name on every call, so the caller's query must have selected that
		// column; the callers here use SELECT *.
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	private static long getLong(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}

	private static void close(Cursor cursor) {
		// The null check is needed because the cursor stays null when rawQuery itself throws
		// inside the callers' try blocks.
		if (cursor != null) {
			cursor.close();
		}
	}

	// ---------------------------------------------------------------- messages and threads

	private IMessageDetail getIMessageDetail(Cursor cursor) {
		IMessageDetail detail = new IMessageDetail();
		detail.setId(getLong(cursor, IMessageColumn.ID));
		detail.setMessageId(getString(cursor, IMessageColumn.MSGID));
		detail.setThreadId(getLong(cursor, IMessageColumn.SID));
		detail.setContactId(getString(cursor, IMessageColumn.CONTACT_ID));
		detail.setContactUser(getString(cursor, IMessageColumn.CONTACT_USER));
		detail.setSender_name(getString(cursor, IMessageColumn.SENDER_NAME));
		detail.setMobileNum(getString(cursor, IMessageColumn.MOBILE));
		detail.setMessageBody(getString(cursor, IMessageColumn.BODY));
		detail.setMessageType(getInt(cursor, IMessageColumn.MSG_TYPE));
		// BOX_TYPE is read back as direction; insertIMessage stores 1 for received and 4 for sent
		// or tip messages.
		detail.setDirection(getInt(cursor, IMessageColumn.BOX_TYPE));
		detail.setSendStatus(getInt(cursor, IMessageColumn.SEND_STATUS));
		detail.setReadStatus(getInt(cursor, IMessageColumn.READ_STATUS));
		detail.setAttachState(getInt(cursor, IMessageColumn.ATTACH_STATE));
		detail.setFileLocalPath(getString(cursor, IMessageColumn.FILE_PATH));
		detail.setFileUrl(getString(cursor, IMessageColumn.FILE_URL));
		detail.setFileSize(getString(cursor, IMessageColumn.FILE_SIZE));
		detail.setFileExt(getString(cursor, IMessageColumn.FILE_EXT));
		detail.setUserData(getString(cursor, IMessageColumn.USER_DATA));
		detail.setCreateDate(getLong(cursor, IMessageColumn.DATE_CREATE));
		detail.setReceiveDate(getLong(cursor, IMessageColumn.RECEIVE_DATE));
		detail.setDuration(getInt(cursor, IMessageColumn.DURATION));
		int width = getInt(cursor, IMessageColumn.IMG_WIDTH);
		int height = getInt(cursor, IMessageColumn.IMG_HEIGHT);
		// Only a positive width or height creates ImageOptions; 0 and 0 leave it unset on the
		// detail.
		if (width > 0 || height > 0) {
			detail.setImageOptions(new IMessageDetail.ImageOptions(width, height));
		}
		return detail;
	}

	private ArrayList<IMessageDetail> queryIMessages(String sql, String[] args) {
		ArrayList<IMessageDetail> list = new ArrayList<IMessageDetail>();
		Cursor cursor = null;
		try {
			// Any SQL or mapping error is logged, and the rows read so far are returned, so a
			// caller sees a failure as a short or empty list.
			cursor = sqliteDB().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(getIMessageDetail(cursor));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query messages " + e.getMessage());
		} finally {
			close(cursor);
		}
		return list;
	}

	/**
	 * The name of a conversation: the group's, the contact's in the address book, or else the
	 * name the message gives.
	 */
	private String getThreadName(String contactId, String contactUser) {
		// A group id, as TextUtil.isGroupContact decides, takes the group's stored name. Any other
		// id takes the user name from MailListSQLManager's address book. If that gives null or
		// empty, contactUser is used, so an unknown contact with contactUser "sender1" yields
		// "sender1".
		String name = TextUtil.isGroupContact(contactId) ? queryGroupName(contactId) : null;
		if (!TextUtil.isGroupContact(contactId)) {
			MailListBean bean = MailListSQLManager.getInstance().queryMailListByVoipId(contactId);
			name = bean == null ? null : bean.getUserName();
		}
		return TextUtils.isEmpty(name) ? contactUser : name;
	}

	/**
	 * The thread of the contact, made when there is none yet.
	 */
	private long getOrCreateThread(String contactId, String contactUser, long date) {
		// 0 covers both "no thread" and a failed lookup, and either one leads on to the insert
		// below.
		long threadId = querySessionIdForByContactId(contactId);
		if (threadId > 0) {
			return threadId;
		}
		ContentValues values = new ContentValues();
		values.put(IThreadColumn.CONTACT_ID, contactId);
		values.put(IThreadColumn.CONTACT_USER, getThreadName(contactId, contactUser));
		values.put(IThreadColumn.DATE, date);
		values.put(IThreadColumn.UNREAD_COUNT, 0);
		// The new row id becomes the thread id that insertIMessage writes into SID.
		return sqliteDB().insert(TABLE_IM_THREAD, null, values);
	}

	/**
	 * Stores a message in box 1 (received) or 4 (sent, or a tip) on its contact's thread, which is
	 * made on the first message. A received unread message counts as unread in the thread.
	 * 
	 * @return the id of the new row, or an empty list when it could not be stored
	 */
	public List<Long> insertIMessage(IMessageDetail detail, int box) {
		List<Long> ids = new ArrayList<Long>();
		// Without a contact id the message cannot be filed under a thread, so nothing is stored
		// and the empty list comes back.
		if (detail == null || TextUtils.isEmpty(detail.getContactId())) {
			return ids;
		}
		try {
			// Uses the message's receive time, or the clock when that is 0 or less; both the
			// thread date and DATE_CREATE fall back to this value.
			long date = detail.getReceiveDate() > 0 ? detail.getReceiveDate() : System.currentTimeMillis();
			// A thread id already on the message is used as given; only 0 or less triggers the
			// lookup or creation by contact id.
			long threadId = detail.getThreadId() > 0 ? detail.getThreadId()
					: getOrCreateThread(detail.getContactId(), detail.getContactUser(), date);
			ContentValues values = new ContentValues();
			values.put(IMessageColumn.MSGID, detail.getMessageId());
			values.put(IMessageColumn.SID, threadId);
			values.put(IMessageColumn.CONTACT_ID, detail.getContactId());
			values.put(IMessageColumn.CONTACT_USER, detail.getContactUser());
			values.put(IMessageColumn.SENDER_NAME, detail.getSender_name());
			values.put(IMessageColumn.MOBILE, detail.getMobileNum());
			values.put(IMessageColumn.BODY, detail.getMessageBody());
			values.put(IMessageColumn.MSG_TYPE, detail.getMessageType());
			values.put(IMessageColumn.BOX_TYPE, box);
			values.put(IMessageColumn.SEND_STATUS, detail.getSendStatus());
			values.put(IMessageColumn.READ_STATUS, detail.getReadStatus());
			values.put(IMessageColumn.ATTACH_STATE, detail.getAttachState());
			values.put(IMessageColumn.FILE_PATH, detail.getFileLocalPath());
			values.put(IMessageColumn.FILE_URL, detail.getFileUrl());
			values.put(IMessageColumn.FILE_SIZE, detail.getFileSize());
			values.put(IMessageColumn.FILE_EXT, detail.getFileExt());
			values.put(IMessageColumn.USER_DATA, detail.getUserData());
			values.put(IMessageColumn.DATE_CREATE, detail.getCreateDate() > 0 ? detail.getCreateDate() : date);
			values.put(IMessageColumn.RECEIVE_DATE, date);
			values.put(IMessageColumn.DURATION, detail.getDuration());
			// Skipped when there are no image options, so those columns stay NULL for non-image
			// messages.
			if (detail.getImageOptions() != null) {
				values.put(IMessageColumn.IMG_WIDTH, detail.getImageOptions().outWidth);
				values.put(IMessageColumn.IMG_HEIGHT, detail.getImageOptions().outHeight);
			}
			long id = sqliteDB().insert(TABLE_IM_MESSAGE, null, values);
			// -1 is insert's failure result; the thread is then left untouched, so its date and
			// unread count do not move for a message that was not stored.
			if (id == -1) {
				return ids;
			}
			// The id is added before the thread update, so if that update throws, the catch below
			// only logs it and the caller still gets the stored message's id.
			ids.add(id);

			String sql = "UPDATE " + TABLE_IM_THREAD + " SET " + IThreadColumn.DATE + "=?";
			// Only received messages (box 1) that are still unread (READ_STATUS 0) add to the
			// thread's unread count; other messages only move its date.
			if (box == 1 && detail.getReadStatus() == 0) {
				sql += ", " + IThreadColumn.UNREAD_COUNT + "=" + IThreadColumn.UNREAD_COUNT + "+1";
			}
			// The args follow the placeholders in order: date, then the name if that clause is
			// added, then the thread id. A received unread message from a one-to-one contact named
			// "n" runs UPDATE im_thread SET DATE=?, UNREAD_COUNT=UNREAD_COUNT+1, CONTACT_USER=?
			// WHERE ID=? with {date, "n", threadId}.
			String[] args = new String[] { String.valueOf(date), String.valueOf(threadId) };
			String name = getThreadName(detail.getContactId(), detail.getContactUser());
			// Group threads keep the name set by setGroupThreadName. Because getThreadName falls
			// back to contactUser, the name is empty only when the message carries none either.
			if (!TextUtil.isGroupContact(detail.getContactId()) && !TextUtils.isEmpty(name)) {
				// a one-to-one conversation follows the contact's name
				sql += ", " + IThreadColumn.CONTACT_USER + "=?";
				args = new String[] { String.valueOf(date), name, String.valueOf(threadId) };
			}
			sqliteDB().execSQL(sql + " WHERE " + IThreadColumn.ID + "=?", args);
		} catch (Exception e) {
			LogUtil.e(TAG, "insert message " + e.getMessage());
		}
		return ids;
	}

	public void setIMessageSendStatus(String msgId, int status) {
		ContentValues values = new ContentValues();
		values.put(IMessageColumn.SEND_STATUS, status);
		// Matches by server message id: every row with that id takes the status, and an unknown id
		// changes nothing.
		sqliteDB().update(TABLE_IM_MESSAGE, values, IMessageColumn.MSGID + "=?", new String[] { msgId });
	}

	public void setIMessageRead(String msgId) {
		ContentValues values = new ContentValues();
		values.put(IMessageColumn.READ_STATUS, 1);
		sqliteDB().update(TABLE_IM_MESSAGE, values, IMessageColumn.MSGID + "=?", new String[] { msgId });
	}

	/** the download state of a received file (see IMessageDetail) */
	public void updateIMessageAttachState(String msgId, int state) {
		ContentValues values = new ContentValues();
		values.put(IMessageColumn.ATTACH_STATE, state);
		sqliteDB().update(TABLE_IM_MESSAGE, values, IMessageColumn.MSGID + "=?", new String[] { msgId });
	}

	/**
	 * A message sent again gets its new id, state and local file.
	 */
	public void changeResendMsg(long id, IMessageDetail msg) {
		ContentValues values = new ContentValues();
		values.put(IMessageColumn.MSGID, msg.getMessageId());
		values.put(IMessageColumn.SEND_STATUS, msg.getSendStatus());
		values.put(IMessageColumn.FILE_PATH, msg.getFileLocalPath());
		// Matches by the local row id, because the server message id is the very field being
		// replaced.
		sqliteDB().update(TABLE_IM_MESSAGE, values, IMessageColumn.ID + "=?", new String[] { String.valueOf(id) });
	}

	public void updateIMessageUserData(String msgId, String userData) {
		ContentValues values = new ContentValues();
		values.put(IMessageColumn.USER_DATA, userData);
		sqliteDB().update(TABLE_IM_MESSAGE, values, IMessageColumn.MSGID + "=?", new String[] { msgId });
	}

	/**
	 * Up to count messages of the thread created before time (any time when time is 0 or not a
	 * number), oldest first.
	 */
	public ArrayList<IMessageDetail> queryIMessageList(long threadId, int count, String time) {
		// parseTime turns a null or non-numeric time into 0, and 0 or a negative value means no
		// upper bound, so the first page starts from the newest message.
		long before = parseTime(time);
		if (before <= 0) {
			before = Long.MAX_VALUE;
		}
		// Newest first with LIMIT picks the count messages just before the cut, then the list is
		// reversed for display. With messages created at 10, 20, 30 and 40, time "35" and count 2,
		// the query yields 30, 20 and the method returns 20, 30. ID DESC breaks ties between equal
		// creation times.
		ArrayList<IMessageDetail> list = queryIMessages("SELECT * FROM " + TABLE_IM_MESSAGE + " WHERE "
				+ IMessageColumn.SID + "=? AND " + IMessageColumn.DATE_CREATE + "<? ORDER BY "
				+ IMessageColumn.DATE_CREATE + " DESC, " + IMessageColumn.ID + " DESC LIMIT " + count,
				new String[] { String.valueOf(threadId), String.valueOf(before) });
		java.util.Collections.reverse(list);
		return list;
	}

	/**
	 * The messages of the thread received after time, oldest first.
	 */
	public ArrayList<IMessageDetail> queryIMessageListAfter(long threadId, String time) {
		// Filters and sorts on RECEIVE_DATE, not on DATE_CREATE as queryIMessageList does. A bad
		// time parses to 0 and returns every message with a receive date above 0.
		return queryIMessages("SELECT * FROM " + TABLE_IM_MESSAGE + " WHERE " + IMessageColumn.SID
				+ "=? AND " + IMessageColumn.RECEIVE_DATE + ">? ORDER BY " + IMessageColumn.RECEIVE_DATE
				+ ", " + IMessageColumn.ID, new String[] { String.valueOf(threadId),
				String.valueOf(parseTime(time)) });
	}

	private static long parseTime(String time) {
		try {
			return Long.parseLong(time);
		} catch (Exception e) {
			return 0;
		}
	}

	public IMessageDetail queryIMessageByMsgId(String msgId) {
		ArrayList<IMessageDetail> list = queryIMessages("SELECT * FROM " + TABLE_IM_MESSAGE + " WHERE "
				+ IMessageColumn.MSGID + "=?", new String[] { msgId });
		// Only the first matching row is returned when several rows share one server id.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The friend requests and other messages of the system accounts (ids ending in 00000000 or
	 * 00000001).
	 */
	public ArrayList<IMessageDetail> querySystemMsg() {
		// The LIKE patterns match the end of CONTACT_ID, so "12300000001" matches the second one.
		// There is no ORDER BY, so rows come in the table's own order.
		return queryIMessages("SELECT * FROM " + TABLE_IM_MESSAGE + " WHERE " + IMessageColumn.CONTACT_ID
				+ " LIKE ? OR " + IMessageColumn.CONTACT_ID + " LIKE ?", new String[] { "%00000000",
				"%00000001" });
	}

	/**
	 * Returns 0 both when the contact has no thread and when the query fails.
	 */
	public long querySessionIdForByContactId(String contactId) {
		Cursor cursor = null;
		try {
			cursor = sqliteDB().rawQuery("SELECT " + IThreadColumn.ID + " FROM " + TABLE_IM_THREAD
					+ " WHERE " + IThreadColumn.CONTACT_ID + "=?", new String[] { contactId });
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query session " + e.getMessage());
		} finally {
			close(cursor);
		}
		return 0;
	}

	/**
	 * Reads the first column of the first row; returns 0 when there is no row or the query fails.
	 */
	private int queryInt(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = sqliteDB().rawQuery(sql, args);
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query count " + e.getMessage());
		} finally {
			close(cursor);
		}
		return 0;
	}

	/** the number of messages of the thread */
	public int qureyIMCountForSession(long threadId) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_IM_MESSAGE + " WHERE " + IMessageColumn.SID + "=?",
				new String[] { String.valueOf(threadId) });
	}

	/** the number of conversations with unread messages */
	public int qureySessionUnreadCount() {
		// Counts threads, not messages, so a thread holding 5 unread messages adds 1.
		return queryInt("SELECT COUNT(*) FROM " + TABLE_IM_THREAD + " WHERE " + IThreadColumn.UNREAD_COUNT
				+ ">0", null);
	}

	/** the number of unread messages of all conversations */
	public int qureyAllSessionUnreadCount() {
		// Sums the per-thread counters that insertIMessage raises and setIMSessionRead resets; it
		// does not recount READ_STATUS on the messages.
		return queryInt("SELECT SUM(" + IThreadColumn.UNREAD_COUNT + ") FROM " + TABLE_IM_THREAD, null);
	}

	public void setIMSessionRead(String contactId) {
		ContentValues values = new ContentValues();
		values.put(IThreadColumn.UNREAD_COUNT, 0);
		// Resets only the thread's counter. The READ_STATUS of its messages is left as it is;
		// setIMessageNomalThreadRead and setVoiceIMessageSpecial set that.
		sqliteDB().update(TABLE_IM_THREAD, values, IThreadColumn.CONTACT_ID + "=?", new String[] { contactId });
	}

	/** all messages of the thread but the voice ones are read */
	public void setIMessageNomalThreadRead(long threadId) {
		ContentValues values = new ContentValues();
		values.put(IMessageColumn.READ_STATUS, 1);
		// Message type 3 is left out, so voice messages keep their state until
		// setVoiceIMessageSpecial or setIMessageRead changes it.
		sqliteDB().update(TABLE_IM_MESSAGE, values, IMessageColumn.SID + "=? AND " + IMessageColumn.MSG_TYPE
				+ "<>3", new String[] { String.valueOf(threadId) });
	}

	/** the new voice messages of the thread have been seen, but are not played yet (2) */
	public void setVoiceIMessageSpecial(long threadId) {
		ContentValues values = new ContentValues();
		values.put(IMessageColumn.READ_STATUS, 2);
		// Only voice messages still at 0 move to 2, so one already at 1 is never pushed back.
		sqliteDB().update(TABLE_IM_MESSAGE, values, IMessageColumn.SID + "=? AND " + IMessageColumn.MSG_TYPE
				+ "=3 AND " + IMessageColumn.READ_STATUS + "=0", new String[] { String.valueOf(threadId) });
	}

	/**
	 * Up to count conversations last active at or before time, those whose contact is stuck to the
	 * top (UserSettingInfo's sticky_top) first, each part latest first, each with its latest message.
	 */
	public ArrayList<IMConversation> querySessionForPage(int count, String time) {
		ArrayList<IMConversation> list = new ArrayList<IMConversation>();
		Cursor cursor = null;
		try {
			// The first ORDER BY term is 1 for threads whose contact id is in
			// UserSettingInfoStorage's sticky-top list and 0 otherwise, so DESC puts sticky
			// threads first; DATE DESC then orders each part. A non-numeric time parses to 0 and
			// matches only threads dated 0 or earlier.
			cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_IM_THREAD + " WHERE " + IThreadColumn.DATE
					+ "<=? ORDER BY " + IThreadColumn.CONTACT_ID + " IN (SELECT "
					+ UserSettingInfoStorage.UserSettingInfoColumn.USERNAME + " FROM "
					+ UserSettingInfoStorage.TABLES_NAME_USERSETTING_INFO + " WHERE "
					+ UserSettingInfoStorage.UserSettingInfoColumn.STICKY_TOP + "=1) DESC, "
					+ IThreadColumn.DATE + " DESC LIMIT " + count,
					new String[] { String.valueOf(parseTime(time)) });
			while (cursor.moveToNext()) {
				IMConversation conversation = new IMConversation();
				conversation.setId(getLong(cursor, IThreadColumn.ID));
				conversation.setContactId(getString(cursor, IThreadColumn.CONTACT_ID));
				conversation.setContactUser(getString(cursor, IThreadColumn.CONTACT_USER));
				conversation.setDateCreated(getLong(cursor, IThreadColumn.DATE));
				conversation.setUnreadCount(getInt(cursor, IThreadColumn.UNREAD_COUNT));
				conversation.setDraft(getString(cursor, IThreadColumn.DRAFT));
				// One extra query per thread fetches its newest message by row id; that message's
				// body, type, direction, send status and user data fill the list item. A thread
				// with no messages leaves those fields unset.
				ArrayList<IMessageDetail> last = queryIMessages("SELECT * FROM " + TABLE_IM_MESSAGE
						+ " WHERE " + IMessageColumn.SID + "=? ORDER BY " + IMessageColumn.ID
						+ " DESC LIMIT 1", new String[] { String.valueOf(conversation.getId()) });
				if (!last.isEmpty()) {
					IMessageDetail detail = last.get(0);
					conversation.setSnippet(detail.getMessageBody());
					conversation.setMessageType(detail.getMessageType());
					conversation.setDirection(detail.getDirection());
					conversation.setSendStatus(detail.getSendStatus());
					conversation.setUserData(detail.getUserData());
				}
				list.add(conversation);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query sessions " + e.getMessage());
		} finally {
			close(cursor);
		}
		return list;
	}

	/**
	 * The draft of the thread as an unsent text message, or null.
	 */
	public IMessageDetail getDraft(long threadId) {
		Cursor cursor = null;
		try {
			// A thread whose DRAFT is NULL yields no row and so null; an empty string still comes
			// back as a draft.
			cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_IM_THREAD + " WHERE " + IThreadColumn.ID
					+ "=? AND " + IThreadColumn.DRAFT + " IS NOT NULL", new String[] { String.valueOf(threadId) });
			if (cursor.moveToFirst()) {
				IMessageDetail draft = new IMessageDetail();
				draft.setThreadId(threadId);
				draft.setContactId(getString(cursor, IThreadColumn.CONTACT_ID));
				draft.setContactUser(getString(cursor, IThreadColumn.CONTACT_USER));
				draft.setMessageBody(getString(cursor, IThreadColumn.DRAFT));
				// The draft is presented as a text message (type 1) in box 4, the box
				// insertIMessage uses for sent messages.
				draft.setMessageType(1);
				draft.setDirection(4);
				return draft;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query draft " + e.getMessage());
		} finally {
			close(cursor);
		}
		return null;
	}

	/**
	 * Keeps the text of detail as the draft of the thread. A chat with no thread yet (0) keeps
	 * none: it could not find it again to show or delete it.
	 */
	public void updateDraft(long id, String mobile, IMessageDetail detail, long threadId) {
		if (detail == null || threadId <= 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(IThreadColumn.DRAFT, detail.getMessageBody());
		sqliteDB().update(TABLE_IM_THREAD, values, IThreadColumn.ID + "=?", new String[] { String.valueOf(threadId) });
	}

	public void delDraft(long threadId) {
		ContentValues values = new ContentValues();
		// putNull writes SQL NULL, which getDraft's IS NOT NULL filter reads as no draft, whereas
		// an empty string would still be returned.
		values.putNull(IThreadColumn.DRAFT);
		sqliteDB().update(TABLE_IM_THREAD, values, IThreadColumn.ID + "=?", new String[] { String.valueOf(threadId) });
	}

	/**
	 * Deletes the message with this id, or, given a contact id, all messages and the thread of
	 * that contact.
	 */
	public void deleteIMessage(String id) {
		// The one argument is tried both as a server message id and as a contact id; the thread
		// delete only matches when it is a contact id.
		sqliteDB().delete(TABLE_IM_MESSAGE, IMessageColumn.MSGID + "=? OR " + IMessageColumn.CONTACT_ID + "=?",
				new String[] { id, id });
		sqliteDB().delete(TABLE_IM_THREAD, IThreadColumn.CONTACT_ID + "=?", new String[] { id });
	}

	/** clears the chat history of the contact; the conversation stays */
	public void deleteIMessageByContactId(String contactId) {
		sqliteDB().delete(TABLE_IM_MESSAGE, IMessageColumn.CONTACT_ID + "=?", new String[] { contactId });
		// With every message gone, the thread's unread counter goes back to 0; the thread row
		// keeps its date and draft.
		setIMSessionRead(contactId);
	}

	public void deleteIMThreadByContactId(String contactId) {
		sqliteDB().delete(TABLE_IM_MESSAGE, IMessageColumn.CONTACT_ID + "=?", new String[] { contactId });
		sqliteDB().delete(TABLE_IM_THREAD, IThreadColumn.CONTACT_ID + "=?", new String[] { contactId });
	}

	/**
	 * Deletes the conversation with its messages.
	 * 
	 * @return the number of messages deleted
	 */
	public int deleteThread(long threadId) {
		String[] args = new String[] { String.valueOf(threadId) };
		// Messages are deleted by SID first, so the count covers only this thread's messages; the
		// thread row goes next.
		int count = sqliteDB().delete(TABLE_IM_MESSAGE, IMessageColumn.SID + "=?", args);
		sqliteDB().delete(TABLE_IM_THREAD, IThreadColumn.ID + "=?", args);
		return count;
	}

	/**
	 * @return the number of messages deleted
	 */
	public int deleteMulitMsgs(List<IMessageDetail> msgs) {
		int count = 0;
		if (msgs == null) {
			return count;
		}
		for (IMessageDetail msg : msgs) {
			// The local row id takes precedence. A message without one falls back to its server
			// id, and one with neither is skipped and not counted.
			if (msg.getId() > 0) {
				count += sqliteDB().delete(TABLE_IM_MESSAGE, IMessageColumn.ID + "=?",
						new String[] { String.valueOf(msg.getId()) });
			} else if (!TextUtils.isEmpty(msg.getMessageId())) {
				count += sqliteDB().delete(TABLE_IM_MESSAGE, IMessageColumn.MSGID + "=?",
						new String[] { msg.getMessageId() });
			}
		}
		return count;
	}

	/** deletes all chat messages and conversations */
	public void cleanIMessage() {
		sqliteDB().delete(TABLE_IM_MESSAGE, null, null);
		sqliteDB().delete(TABLE_IM_THREAD, null, null);
	}

	/** deletes all chat messages and conversations (the files go separately) */
	public void clearCCPMessageBox() {
		cleanIMessage();
	}

	/** deletes all IM data of the account: messages, conversations, groups, members, notices */
	public void deleteAll() {
		// Also empties im_notice, which holds the VIP and assistant notices written by
		// DeptEmploSQlManager; the client account and the consult profile stay.
		cleanIMessage();
		sqliteDB().delete(TABLE_IM_GROUP, null, null);
		sqliteDB().delete(TABLE_IM_GROUP_MEMBER, null, null);
		sqliteDB().delete(TABLE_NOTICE, null, null);
	}

	public ArrayList<String> queryCanDeleteFileByThreadId(long threadId) {
		return queryFiles(IMessageColumn.SID + "=?", String.valueOf(threadId));
	}

	public ArrayList<String> queryCanDeleteFileByContactId(String contactId) {
		return queryFiles(IMessageColumn.CONTACT_ID + "=?", contactId);
	}

	/**
	 * The local files of the matching non-text messages; a picture's are its big picture and its
	 * thumbnail.
	 */
	private ArrayList<String> queryFiles(String where, String arg) {
		ArrayList<String> files = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Text messages (MSG_TYPE 1) and NULL paths are filtered out in SQL; empty paths are
			// skipped below.
			cursor = sqliteDB().rawQuery("SELECT " + IMessageColumn.MSGID + ", " + IMessageColumn.FILE_PATH
					+ " FROM " + TABLE_IM_MESSAGE + " WHERE " + where + " AND " + IMessageColumn.MSG_TYPE
					+ "<>1 AND " + IMessageColumn.FILE_PATH + " IS NOT NULL", new String[] { arg });
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path.startsWith("THUMBNAIL://")) {
					ImgInfo info = ImgInfoStorage.getInstance().getImgInfo(cursor.getString(0));
					if (info != null) {
						files.add(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, info.getBigImgPath()));
						files.add(FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, info.getThumbImgPath()));
					}
				} else if (path.length() > 0) {
					files.add(path);
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query files " + e.getMessage());
		} finally {
			close(cursor);
		}
		return files;
	}

	// ---------------------------------------------------------------- call log

	/**
	 * Calls of the type (0 any, else CallsListItem.TYPE_*) from the call rows of the chats
	 * (message types 8 voice call, 9 video call); with onePerContact only the latest call of each
	 * contact.
	 */
	public List<CallsListItem> getVoipCallsLog(int type, boolean onePerContact) {
		// queryCalls returns newest first, so keeping the first call seen per voip account keeps
		// each contact's latest; HashSet.add is false for an account already taken. Calls A@30,
		// B@20, A@10 give A@30, B@20.
		List<CallsListItem> calls = queryCalls(null, null, type);
		if (!onePerContact) {
			return calls;
		}
		List<CallsListItem> latest = new ArrayList<CallsListItem>();
		java.util.HashSet<String> seen = new java.util.HashSet<String>();
		for (CallsListItem call : calls) {
			if (seen.add(call.getVoipAccount())) {
				latest.add(call);
			}
		}
		return latest;
	}

	/**
	 * Every call of the type (0 any), newest first or, with newestFirst false, oldest first.
	 */
	public List<CallsListItem> getVoipCallDetailsList(int type, boolean newestFirst) {
		List<CallsListItem> calls = queryCalls(null, null, type);
		if (!newestFirst) {
			// queryCalls always returns newest first; reversing the list in place gives oldest
			// first.
			java.util.Collections.reverse(calls);
		}
		return calls;
	}

	/** the calls with the contacts of the comma separated ids */
	public List<CallsListItem> getVoipCallDetailsListById(String ids) {
		if (TextUtils.isEmpty(ids)) {
			return new ArrayList<CallsListItem>();
		}
		// Each id gets one placeholder, so "a,b,c" becomes CONTACT_ID IN (?,?,?) with args
		// {"a","b","c"}. Ids are not trimmed, so "a, b" looks up " b".
		String[] args = ids.split(",");
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			in.append(i == 0 ? "?" : ",?");
		}
		return queryCalls(IMessageColumn.CONTACT_ID + " IN (" + in + ")", args, 0);
	}

	private List<CallsListItem> queryCalls(String where, String[] args, int type) {
		List<CallsListItem> calls = new ArrayList<CallsListItem>();
		// where is appended after the literal IN (8,9) filter, so args must match only the
		// placeholders in where.
		for (IMessageDetail detail : queryIMessages("SELECT * FROM " + TABLE_IM_MESSAGE + " WHERE "
				+ IMessageColumn.MSG_TYPE + " IN (8,9)" + (where == null ? "" : " AND " + where)
				+ " ORDER BY " + IMessageColumn.DATE_CREATE + " DESC", args)) {
			Map<String, String> data = detail.getUserDataMap();
			CallsListItem call = new CallsListItem();
			call.setId(detail.getId());
			call.setVoipAccount(detail.getContactId());
			call.setPhoneNumber(detail.getMobileNum());
			call.setName(detail.getContactUser());
			call.setCallDate(detail.getCreateDate());
			// A call marked missed in its user data counts as missed whatever its direction;
			// otherwise direction 1 means incoming and any other value outgoing.
			if (VoIPChattingHelper.VOIP_STATUS_MISS.equals(data.get(VoIPChattingHelper.VOIP_STATUS))) {
				call.setCallType(CallsListItem.TYPE_MISSED);
			} else {
				call.setCallType(detail.getDirection() == 1 ? CallsListItem.TYPE_INCOMING : CallsListItem.TYPE_OUTGOING);
			}
			try {
				// The talk time comes from user data, and a missing or non-numeric value gives a
				// duration of 0 instead of an error.
				call.setDuration(Long.parseLong(data.get(VoIPChattingHelper.VOIP_CALL_TIME)));
			} catch (Exception e) {
				call.setDuration(0);
			}
			// The type filter runs here, after mapping, because a missed call is only recognised
			// from its user data; type 0 keeps every call.
			if (type == 0 || type == call.getCallType()) {
				calls.add(call);
			}
		}
		return calls;
	}

	// ---------------------------------------------------------------- groups and members

	private IMGroup getIMGroup(Cursor cursor) {
		IMGroup group = new IMGroup();
		group.setGroupId(getString(cursor, GroupColumn.GROUPID));
		group.setName(getString(cursor, GroupColumn.NAME));
		group.setOwner(getString(cursor, GroupColumn.OWNER));
		group.setCount(getInt(cursor, GroupColumn.COUNT));
		group.setDeclared(getString(cursor, GroupColumn.DECLARED));
		group.setJoined(getInt(cursor, GroupColumn.JOINED));
		group.setCreatedDate(getLong(cursor, GroupColumn.CREATED_DATE));
		group.setIsSaveContact(getInt(cursor, GroupColumn.IS_SAVE_CONTACT));
		group.setPermission(getInt(cursor, GroupColumn.PERMISSION));
		group.setType(getInt(cursor, GroupColumn.TYPE));
		return group;
	}

	private List<IMGroup> queryIMGroups(String where, String[] args) {
		List<IMGroup> list = new ArrayList<IMGroup>();
		Cursor cursor = null;
		try {
			cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_IM_GROUP + " WHERE " + where, args);
			while (cursor.moveToNext()) {
				list.add(getIMGroup(cursor));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query groups " + e.getMessage());
		} finally {
			close(cursor);
		}
		return list;
	}

	public boolean isExistsGroupId(String groupId) {
		// queryInt returns 0 on error, which reads here as "not stored".
		return queryInt("SELECT COUNT(*) FROM " + TABLE_IM_GROUP + " WHERE " + GroupColumn.GROUPID + "=?",
				new String[] { groupId }) > 0;
	}

	public IMGroup queryGroupByGroupid(String groupId) {
		List<IMGroup> list = queryIMGroups(GroupColumn.GROUPID + "=?", new String[] { groupId });
		return list.isEmpty() ? null : list.get(0);
	}

	/** the groups I am in (1) or not (0) */
	public List<IMGroup> queryGroups(int joined) {
		// joined is bound as a string, but the INTEGER column's affinity makes SQLite compare "1"
		// as the number 1.
		return queryIMGroups(GroupColumn.JOINED + "=?", new String[] { String.valueOf(joined) });
	}

	/**
	 * The groups saved to the contacts (isSave 1) or not (0), as the group list shows them.
	 */
	public List<GroupNew> queryContactGroups(int isSave) {
		List<GroupNew> list = new ArrayList<GroupNew>();
		for (IMGroup group : queryIMGroups(GroupColumn.IS_SAVE_CONTACT + "=?", new String[] { String.valueOf(isSave) })) {
			GroupNew groupNew = new GroupNew();
			groupNew.setGroupId(group.getGroupId());
			groupNew.setGroupName(group.getName());
			groupNew.setGroupCreator(group.getOwner());
			// The creation date is a long in IMGroup and a string in GroupNew.
			groupNew.setCreateTime(String.valueOf(group.getCreatedDate()));
			groupNew.setIsSave(group.getIsSaveContact());
			list.add(groupNew);
		}
		return list;
	}

	public String queryGroupName(String groupId) {
		Cursor cursor = null;
		try {
			cursor = sqliteDB().rawQuery("SELECT " + GroupColumn.NAME + " FROM " + TABLE_IM_GROUP + " WHERE "
					+ GroupColumn.GROUPID + "=?", new String[] { groupId });
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query group name " + e.getMessage());
		} finally {
			close(cursor);
		}
		return null;
	}

	private ContentValues getGroupValues(IMGroup group) {
		ContentValues values = new ContentValues();
		values.put(GroupColumn.GROUPID, group.getGroupId());
		values.put(GroupColumn.NAME, group.getName());
		values.put(GroupColumn.OWNER, group.getOwner());
		values.put(GroupColumn.COUNT, group.getCount());
		values.put(GroupColumn.DECLARED, group.getDeclared());
		values.put(GroupColumn.JOINED, group.getJoined());
		values.put(GroupColumn.CREATED_DATE, group.getCreatedDate());
		values.put(GroupColumn.IS_SAVE_CONTACT, group.getIsSaveContact());
		values.put(GroupColumn.PERMISSION, group.getPermission());
		values.put(GroupColumn.TYPE, group.getType());
		return values;
	}

	/** stores the group, replacing a stored one of the same id */
	public void insertIMGroupInfo(IMGroup group) {
		if (group == null || TextUtils.isEmpty(group.getGroupId())) {
			return;
		}
		// replace() on the UNIQUE GROUPID deletes any row with the same id and inserts a fresh
		// one, so every field comes from group and the row gets a new ID.
		sqliteDB().replace(TABLE_IM_GROUP, null, getGroupValues(group));
		setGroupThreadName(group);
	}

	/** the conversation of a group is named after it */
	private void setGroupThreadName(IMGroup group) {
		// A null name leaves the thread's name as it is; if the group has no thread yet, the
		// update matches nothing.
		if (group.getName() != null) {
			ContentValues thread = new ContentValues();
			thread.put(IThreadColumn.CONTACT_USER, group.getName());
			sqliteDB().update(TABLE_IM_THREAD, thread, IThreadColumn.CONTACT_ID + "=?", new String[] { group.getGroupId() });
		}
	}

	/**
	 * Stores the groups (name, owner, count, saved-to-contacts flag of each) with the given joined
	 * state; a stored group keeps its other fields.
	 */
	public void insertIMGroupInfos(ArrayList<IMGroup> groups, int joined) {
		if (groups == null) {
			return;
		}
		for (IMGroup group : groups) {
			// The groups passed in are changed in place, each taking the joined value given here.
			group.setJoined(joined);
			if (isExistsGroupId(group.getGroupId())) {
				ContentValues values = new ContentValues();
				// NAME is written even when null, while OWNER is written only when non-empty;
				// DECLARED, CREATED_DATE, PERMISSION and TYPE keep their stored values.
				values.put(GroupColumn.NAME, group.getName());
				if (!TextUtils.isEmpty(group.getOwner())) {
					values.put(GroupColumn.OWNER, group.getOwner());
				}
				values.put(GroupColumn.COUNT, group.getCount());
				values.put(GroupColumn.JOINED, joined);
				values.put(GroupColumn.IS_SAVE_CONTACT, group.getIsSaveContact());
				sqliteDB().update(TABLE_IM_GROUP, values, GroupColumn.GROUPID + "=?", new String[] { group.getGroupId() });
				setGroupThreadName(group);
			} else {
				insertIMGroupInfo(group);
			}
		}
	}

	/** stores the groups whole, each with the given joined state */
	public void updateIMGroupAllInfos(List<IMGroup> groups, int joined) {
		if (groups == null) {
			return;
		}
		for (IMGroup group : groups) {
			group.setJoined(joined);
			// Unlike insertIMGroupInfos, this always replaces the whole row, so every field is
			// written as it comes in group.
			insertIMGroupInfo(group);
		}
	}

	/**
	 * Updates name, owner, member count and notice of a stored group (what is not set stays).
	 */
	public void updateGroupInfo(IMGroup group) {
		ContentValues values = new ContentValues();
		if (group.getName() != null) {
			values.put(GroupColumn.NAME, group.getName());
		}
		if (group.getOwner() != null) {
			values.put(GroupColumn.OWNER, group.getOwner());
		}
		if (group.getDeclared() != null) {
			values.put(GroupColumn.DECLARED, group.getDeclared());
		}
		// COUNT is written every time, while the three text fields change only when non-null.
		values.put(GroupColumn.COUNT, group.getCount());
		sqliteDB().update(TABLE_IM_GROUP, values, GroupColumn.GROUPID + "=?", new String[] { group.getGroupId() });
		setGroupThreadName(group);
	}

	public void updateGroupJoined(String groupId, int joined) {
		ContentValues values = new ContentValues();
		values.put(GroupColumn.JOINED, joined);
		sqliteDB().update(TABLE_IM_GROUP, values, GroupColumn.GROUPID + "=?", new String[] { groupId });
	}

	/** saves the group to the contacts (1) or not (0) */
	public void ChangeGroupState(String groupId, int isSaveContact) {
		ContentValues values = new ContentValues();
		values.put(GroupColumn.IS_SAVE_CONTACT, isSaveContact);
		sqliteDB().update(TABLE_IM_GROUP, values, GroupColumn.GROUPID + "=?", new String[] { groupId });
	}

	/** deletes the group and its members */
	public void deleteGroupsByid(String groupId) {
		sqliteDB().delete(TABLE_IM_GROUP, GroupColumn.GROUPID + "=?", new String[] { groupId });
		// Members are removed by BELONG, so a member who is also in other groups keeps those rows.
		deleteAllMemberFromGroup(groupId);
	}

	/** the names of the group's members, joined with "、" (the name of an unnamed group) */
	public String GetGroupTotalName(String groupId) {
		StringBuilder names = new StringBuilder();
		// Only members with a display name appear: "A", an unnamed member and "B" give "A、B", and
		// a group with no members gives "".
		for (IMMember member : queryGroupMembersByGroupId(groupId)) {
			if (!TextUtils.isEmpty(member.getDisplayName())) {
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(member.getDisplayName());
			}
		}
		return names.toString();
	}

	/** the photo urls of the group's members, joined with "," */
	public String GetGroupTotalUrl(String groupId) {
		StringBuilder urls = new StringBuilder();
		for (IMMember member : queryGroupMembersByGroupId(groupId)) {
			if (urls.length() > 0) {
				urls.append(",");
			}
			// Every member gets a slot and a null url an empty one, so urls stay aligned with
			// member order: a, null, c gives "a,,c".
			urls.append(member.getUrl() == null ? "" : member.getUrl());
		}
		return urls.toString();
	}

	private IMMember getIMMember(Cursor cursor) {
		IMMember member = new IMMember();
		member.setVoipAccount(getString(cursor, GroupMemberColumn.VOIP));
		member.setDisplayName(getString(cursor, GroupMemberColumn.DISPLAY_NAME));
		member.setUrl(getString(cursor, GroupMemberColumn.URL));
		member.setBelong(getString(cursor, GroupMemberColumn.BELONG));
		member.setTel(getString(cursor, GroupMemberColumn.TEL));
		member.setIdentity(getInt(cursor, GroupMemberColumn.IDENTITY));
		member.setUserId(getString(cursor, GroupMemberColumn.USER_ID));
		return member;
	}

	private List<IMMember> queryIMMembers(String where, String arg) {
		List<IMMember> list = new ArrayList<IMMember>();
		Cursor cursor = null;
		try {
			cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_IM_GROUP_MEMBER + " WHERE " + where
					+ " ORDER BY " + GroupMemberColumn.ID, new String[] { arg });
			while (cursor.moveToNext()) {
				list.add(getIMMember(cursor));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query members " + e.getMessage());
		} finally {
			close(cursor);
		}
		return list;
	}

	public List<IMMember> queryGroupMembersByGroupId(String groupId) {
		return queryIMMembers(GroupMemberColumn.BELONG + "=?", groupId);
	}

	/** the member of any group with this voip account, or null */
	public IMMember queryGroupMember(String voip) {
		// Searches across all groups, and the first row returned wins.
		List<IMMember> list = queryIMMembers(GroupMemberColumn.VOIP + "=?", voip);
		return list.isEmpty() ? null : list.get(0);
	}

	public String queryMemberName(String voip) {
		IMMember member = queryGroupMember(voip);
		return member == null ? null : member.getDisplayName();
	}

	public String queryMemberUrl(String voip) {
		IMMember member = queryGroupMember(voip);
		return member == null ? null : member.getUrl();
	}

	/** stores the member in its group (replacing the same account there) */
	public void insertIMGroupMember(IMMember member) {
		// A member with no group is not stored; the (BELONG, VOIP) rule makes a second insert for
		// the same pair replace the first.
		if (member == null || TextUtils.isEmpty(member.getBelong())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(GroupMemberColumn.VOIP, member.getVoipAccount());
		values.put(GroupMemberColumn.DISPLAY_NAME, member.getDisplayName());
		values.put(GroupMemberColumn.URL, member.getUrl());
		values.put(GroupMemberColumn.BELONG, member.getBelong());
		values.put(GroupMemberColumn.TEL, member.getTel());
		values.put(GroupMemberColumn.IDENTITY, member.getIdentity());
		values.put(GroupMemberColumn.USER_ID, member.getUserId());
		sqliteDB().insert(TABLE_IM_GROUP_MEMBER, null, values);
	}

	public void insertIMGroupMembers(List<IMMember> members, String groupId) {
		if (members == null) {
			return;
		}
		for (IMMember member : members) {
			// The given members are changed in place: each member's group is set to groupId before
			// it is stored.
			member.setBelong(groupId);
			insertIMGroupMember(member);
		}
	}

	/** stores the users the server lists as the group's members */
	public void insertIMGroupMembersByUser(ArrayList<User> users, String groupId) {
		if (users == null) {
			return;
		}
		for (User user : users) {
			IMMember member = new IMMember();
			member.setVoipAccount(user.getVoipId());
			member.setDisplayName(user.getUserName());
			member.setUrl(user.getPhoto());
			member.setTel(user.getPhone());
			member.setIdentity(user.getIdentity());
			member.setUserId(user.getUserId());
			member.setBelong(groupId);
			insertIMGroupMember(member);
		}
	}

	public void deleteAllMemberFromGroup(String groupId) {
		sqliteDB().delete(TABLE_IM_GROUP_MEMBER, GroupMemberColumn.BELONG + "=?", new String[] { groupId });
	}

	/**
	 * My friends of the address book (connect status 1), as candidates for a group.
	 */
	public List<ContactBean> queryContact() {
		List<ContactBean> list = new ArrayList<ContactBean>();
		// "1" is the connect-status filter passed to MailListSQLManager.
		List<MailListBean> beans = MailListSQLManager.getInstance().queryMailLists("1");
		// no contacts: null, not an empty list
		for (MailListBean bean : beans == null ? new ArrayList<MailListBean>() : beans) {
			ContactBean contact = new ContactBean();
			contact.setName(bean.getUserName());
			contact.setPhone(bean.getPhone());
			contact.setVoipid(bean.getVoipId());
			contact.setUrl(bean.getPhoto());
			contact.setIndentify(bean.getIdentity());
			contact.setUserId(bean.getUserId());
			list.add(contact);
		}
		return list;
	}

	// ---------------------------------------------------------------- notices

	private <T> List<T> queryNotices(String kind, String where, String[] args, Class<T> type) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// The kind filter is built into the statement text, while the optional where adds its
			// own placeholders, so args holds only the values for those.
			String sql = "SELECT * FROM " + TABLE_NOTICE + " WHERE " + NoticeColumn.KIND + "='" + kind + "'";
			cursor = sqliteDB().rawQuery(where == null ? sql : sql + " AND " + where, args);
			Gson gson = new Gson();
			while (cursor.moveToNext()) {
				// the read state is the column's (setAll...Read sets only the column)
				JsonObject json = JsonParser.parseString(getString(cursor, NoticeColumn.CONTENT)).getAsJsonObject();
				// The property name must match the notice bean's field for Gson to map it, and it
				// overrides whatever isRead the stored JSON holds.
				json.addProperty("isRead", getInt(cursor, NoticeColumn.IS_READ));
				// Gson fills the bean class given. Content that is not a JSON object throws and
				// ends the loop, and the list keeps the notices parsed before it.
				list.add(gson.fromJson(json, type));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query notices " + e.getMessage());
		} finally {
			close(cursor);
		}
		return list;
	}

	private void updateNotice(String kind, String key, int isRead, Object notice) {
		ContentValues values = new ContentValues();
		values.put(NoticeColumn.IS_READ, isRead);
		values.put(NoticeColumn.CONTENT, new Gson().toJson(notice));
		// Matches kind and key together, so a VIP notice and an assistant notice with the same key
		// stay apart; both the column and the JSON copy of isRead are written.
		sqliteDB().update(TABLE_NOTICE, values, NoticeColumn.KIND + "=? AND " + NoticeColumn.KEY_ID + "=?",
				new String[] { kind, key });
	}

	private void setAllNoticeRead(String kind) {
		ContentValues values = new ContentValues();
		values.put(NoticeColumn.IS_READ, 1);
		// One statement marks every notice of the kind, so the next getNoticeHelpers or
		// getNoticeVips reports isRead 1 for all of them.
		sqliteDB().update(TABLE_NOTICE, values, NoticeColumn.KIND + "=?", new String[] { kind });
	}

	public List<HelpersNotice> getNoticeHelpers() {
		return queryNotices(NOTICE_HELPER, null, null, HelpersNotice.class);
	}

	public HelpersNotice getNoticeHelper(String preHandleId) {
		List<HelpersNotice> list = queryNotices(NOTICE_HELPER, NoticeColumn.KEY_ID + "=?",
				new String[] { preHandleId }, HelpersNotice.class);
		return list.isEmpty() ? null : list.get(0);
	}

	public void updateNoticeAssitantState(HelpersNotice notice) {
		updateNotice(NOTICE_HELPER, notice.getPreHandleId(), notice.getIsRead(), notice);
	}

	public void setAllHelperRead() {
		setAllNoticeRead(NOTICE_HELPER);
	}

	public List<VipNotices> getNoticeVips() {
		return queryNotices(NOTICE_VIP, null, null, VipNotices.class);
	}

	public VipNotices getNoticeVip(String preHandleOrderId) {
		List<VipNotices> list = queryNotices(NOTICE_VIP, NoticeColumn.KEY_ID + "=?",
				new String[] { preHandleOrderId }, VipNotices.class);
		return list.isEmpty() ? null : list.get(0);
	}

	public void updateNoticeVipState(VipNotices notice) {
		updateNotice(NOTICE_VIP, notice.getPreHandleOrderId(), notice.getIsRead(), notice);
	}

	public void setAllVipRead() {
		setAllNoticeRead(NOTICE_VIP);
	}

	// ---------------------------------------------------------------- account

	/**
	 * Keeps the account of this login (one row).
	 */
	public void saveTableAfterAuth(ClientAuthInfo info) {
		if (info == null) {
			return;
		}
		// Delete then insert keeps at most one account row, so the first row read by
		// queryClientAuthInfo is the latest login.
		sqliteDB().delete(TABLE_CLIENT_AUTH, null, null);
		ContentValues values = new ContentValues();
		values.put(ClientAuthColumn.USERID, info.getUserid());
		values.put(ClientAuthColumn.VOIP_ACCOUNT, info.getVoipAccount());
		values.put(ClientAuthColumn.VOIP_PWD, info.getVoipPwd());
		sqliteDB().insert(TABLE_CLIENT_AUTH, null, values);
	}

	/** the account kept by saveTableAfterAuth, or null */
	public ClientAuthInfo queryClientAuthInfo() {
		Cursor cursor = null;
		try {
			cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_CLIENT_AUTH, null);
			if (cursor.moveToFirst()) {
				ClientAuthInfo info = new ClientAuthInfo();
				info.setUserid(getString(cursor, ClientAuthColumn.USERID));
				info.setVoipAccount(getString(cursor, ClientAuthColumn.VOIP_ACCOUNT));
				info.setVoipPwd(getString(cursor, ClientAuthColumn.VOIP_PWD));
				return info;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query client auth " + e.getMessage());
		} finally {
			close(cursor);
		}
		return null;
	}

	/**
	 * The consult profile of the logged-in user (table ConsultUserInfo, by the account's voip
	 * id); what it does not hold is taken from the user's own profile. Null when no one is logged
	 * in.
	 */
	public ConsultInfo queryConsultUserInfo() {
		ClientAuthInfo auth = queryClientAuthInfo();
		if (auth == null) {
			return null;
		}
		ConsultInfo info = new ConsultInfo();
		// The voip id is set before the lookup, so the result carries it even when no consult row
		// exists and only the profile fallbacks below fill it.
		info.setVoipId(auth.getVoipAccount());
		Cursor cursor = null;
		try {
			cursor = sqliteDB().rawQuery("SELECT * FROM " + ConsultInfoTable.TABLE_NAME + " WHERE "
					+ ConsultInfoTable.VOIP + "=?", new String[] { String.valueOf(auth.getVoipAccount()) });
			if (cursor.moveToFirst()) {
				info.setIdentity(getString(cursor, ConsultInfoTable.IDENTITY));
				info.setName(getString(cursor, ConsultInfoTable.NAME));
				info.setSex(getString(cursor, ConsultInfoTable.SEX));
				info.setPhoto(getString(cursor, ConsultInfoTable.PHOTO));
				info.setSickHistory(getString(cursor, ConsultInfoTable.SICK_HISTORY));
				info.setSensHistory(getString(cursor, ConsultInfoTable.SENS_HISTORY));
				info.setOnline(getString(cursor, ConsultInfoTable.ONLINE));
				info.setDuty(getString(cursor, ConsultInfoTable.DUTY));
				info.setHosName(getString(cursor, ConsultInfoTable.HOSNAME));
				info.setUnitPrice(getString(cursor, ConsultInfoTable.UNITPRICE));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "query consult user " + e.getMessage());
		} finally {
			close(cursor);
		}
		// Each field the consult row left null or empty is filled from UserSQLManager's profile;
		// SICK_HISTORY and SENS_HISTORY have no fallback.
		User user = UserSQLManager.getInstance().queryUserInfo();
		if (user != null) {
			if (TextUtils.isEmpty(info.getIdentity())) {
				info.setIdentity(String.valueOf(user.getIdentity()));
			}
			if (TextUtils.isEmpty(info.getName())) {
				info.setName(user.getUserName());
			}
			if (TextUtils.isEmpty(info.getSex())) {
				info.setSex(String.valueOf(user.getSex()));
			}
			if (TextUtils.isEmpty(info.getPhoto())) {
				info.setPhoto(user.getPhoto());
			}
			if (TextUtils.isEmpty(info.getOnline())) {
				// the profile's online (1 taking consultations) in the consult state's words
				info.setOnline("1".equals(user.getOnline()) ? "Diagnosis" : "0".equals(user.getOnline())
						? "StopDiagnosis" : user.getOnline());
			}
			if (TextUtils.isEmpty(info.getDuty())) {
				info.setDuty(user.getDuty());
			}
			if (TextUtils.isEmpty(info.getHosName())) {
				info.setHosName(user.getHospital());
			}
			if (TextUtils.isEmpty(info.getUnitPrice())) {
				info.setUnitPrice(user.getDefaultPrice());
			}
			// the old API's grade from the mean of the comments: "1" five stars, "2" four, "3" fewer
			String level = user.getCommentLevel() == null ? "" : user.getCommentLevel();
			// "5" or "5.00" give "1", "4" or "4.7" give "2", and "1" up to "3.9" give "3".
			// Anything else, such as "" or "5.5", gives null. The grade is set only when a user
			// profile exists.
			info.setGrade(level.matches("5(\\.0*)?") ? "1" : level.matches("4(\\.\\d*)?") ? "2"
					: level.matches("[1-3](\\.\\d*)?") ? "3" : null);
		}
		return info;
	}

	/**
	 * Keeps the consult profile of the logged-in user (the one with mobile number phone).
	 */
	public void updateConsultUserInfo(String phone, ConsultInfo info) {
		if (info == null || TextUtils.isEmpty(info.getVoipId())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(ConsultInfoTable.VOIP, info.getVoipId());
		values.put(ConsultInfoTable.IDENTITY, info.getIdentity());
		values.put(ConsultInfoTable.NAME, info.getName());
		values.put(ConsultInfoTable.SEX, info.getSex());
		values.put(ConsultInfoTable.PHOTO, info.getPhoto());
		values.put(ConsultInfoTable.SICK_HISTORY, info.getSickHistory());
		values.put(ConsultInfoTable.SENS_HISTORY, info.getSensHistory());
		values.put(ConsultInfoTable.ONLINE, info.getOnline());
		values.put(ConsultInfoTable.DUTY, info.getDuty());
		values.put(ConsultInfoTable.HOSNAME, info.getHosName());
		values.put(ConsultInfoTable.UNITPRICE, info.getUnitPrice());
		values.put(ConsultInfoTable.UPDATETIME, String.valueOf(System.currentTimeMillis()));
		String[] args = new String[] { info.getVoipId() };
		// Updates first and inserts only when no row has this voip id, so one row per voip id is
		// kept; UPDATETIME takes the current clock either way.
		if (sqliteDB().update(ConsultInfoTable.TABLE_NAME, values, ConsultInfoTable.VOIP + "=?", args) == 0) {
			sqliteDB().insert(ConsultInfoTable.TABLE_NAME, null, values);
		}
	}

	/** empties the table of the doctor's patients */
	public void delPatients() {
		// Hands this manager's database to TableManage.dropPatientTable.
		TableManage.dropPatientTable(sqliteDB());
	}
}
