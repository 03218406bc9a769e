package com.rentarix.icall.sqlite;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.utils.LogUtil;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

/**
 * Base of every *SQLManager / *Storage class. All of them work on ONE shared database file,
 * opened here on first use (see {@link #getDatabase()}).
 * <p>
 * On first open this class creates the tables that belong to no single manager: mail_list,
 * member, user, sick_case, sick_case_img and the tables of {@link TableManage#createTable}.
 * Each manager then gets its own {@link #createTable(SQLiteDatabase)} call on the shared
 * database when it is constructed, and again whenever the database was opened anew: that is
 * where SQLiteManager (IM messages, threads, groups, members, notices ...) creates its tables.
 * A manager that needs the database outside its instance methods can call the static
 * {@link #getDatabase()}.
 * Note: the first createTable runs from this constructor, before the subclass's own fields are
 * set, so it must only use constants.
 */
public abstract class AbstractSQLManager {

	protected static final String TAG = LogUtil.getLogUtilsTag(AbstractSQLManager.class);

	public static final String DATABASE_NAME = "icall.db";

	/** SQLCipher key. The stand-in database ignores it (no encryption). */
	private static final String DATABASE_PASSWORD = "icall";

	private static SQLiteDatabase sDatabase;
	private static String sDatabasePath;

	/** the database this manager's tables were last created on */
	private SQLiteDatabase mTablesOn;

	protected AbstractSQLManager() {
		sqliteDB();
	}

	/**
	 * Creates the tables of this manager if they do not exist yet.
	 */
	protected abstract void createTable(SQLiteDatabase db);

	/**
	 * The shared database, with this manager's tables created on it.
	 */
	public SQLiteDatabase sqliteDB() {
		SQLiteDatabase db = getDatabase();
		if (db != mTablesOn) {
			mTablesOn = db;
			createTable(db);
		}
		return db;
	}

	/**
	 * The shared database, opened (and its common tables created) on first use or after the
	 * application's database file changed or went away.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		File file = CASApplication.getInstance().getDatabasePath(DATABASE_NAME);
		String path = file.getAbsolutePath();
		if (sDatabase != null && sDatabase.isOpen() && path.equals(sDatabasePath) && file.exists()) {
			return sDatabase;
		}
		if (sDatabase != null && sDatabase.isOpen()) {
			sDatabase.close();
		}
		SQLiteDatabase.loadLibs(CASApplication.getInstance());
		sDatabase = SQLiteDatabase.openOrCreateDatabase(file, DATABASE_PASSWORD, null);
		sDatabasePath = path;
		createCommonTables(sDatabase);
		return sDatabase;
	}

	private static void createCommonTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MailListSQLManager.TABLE_NAME_MAIL_LIST + " ("
				+ MailListSQLManager.id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MailListSQLManager.userId + " TEXT, "
				+ MailListSQLManager.userName + " TEXT, "
				+ MailListSQLManager.sex + " INTEGER, "
				+ MailListSQLManager.birthday + " TEXT, "
				+ MailListSQLManager.phone + " TEXT, "
				+ MailListSQLManager.voipId + " TEXT, "
				+ MailListSQLManager.photo + " TEXT, "
				+ MailListSQLManager.accountId + " TEXT, "
				+ MailListSQLManager.address + " TEXT, "
				+ MailListSQLManager.idCard + " TEXT, "
				+ MailListSQLManager.idPhoto + " TEXT, "
				+ MailListSQLManager.idStatus + " INTEGER, "
				+ MailListSQLManager.identity + " INTEGER, "
				+ MailListSQLManager.agreed + " INTEGER, "
				+ MailListSQLManager.caseId + " TEXT, "
				+ MailListSQLManager.doctorAuthId + " TEXT, "
				+ MailListSQLManager.hospital + " TEXT, "
				+ MailListSQLManager.department + " TEXT, "
				+ MailListSQLManager.skills + " TEXT, "
				+ MailListSQLManager.duty + " TEXT, "
				+ MailListSQLManager.qrCode + " TEXT, "
				+ MailListSQLManager.auditeStatus + " INTEGER, "
				+ MailListSQLManager.online + " INTEGER, "
				+ MailListSQLManager.commentLevel + " REAL, "
				+ MailListSQLManager.connectStatus + " INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + MemberSQLManager.TABLE_NAME_MAIL_LIST + " ("
				+ MemberSQLManager.id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MemberSQLManager.vipId + " TEXT, "
				+ MemberSQLManager.doctorId + " TEXT, "
				+ MemberSQLManager.doctorName + " TEXT, "
				+ MemberSQLManager.doctorPhoto + " TEXT, "
				+ MemberSQLManager.doctorVoip + " TEXT, "
				+ MemberSQLManager.doctorPhone + " TEXT, "
				+ MemberSQLManager.sickId + " TEXT, "
				+ MemberSQLManager.sickName + " TEXT, "
				+ MemberSQLManager.sickPhoto + " TEXT, "
				+ MemberSQLManager.sickVoip + " TEXT, "
				+ MemberSQLManager.sickPhone + " TEXT, "
				+ MemberSQLManager.serviceId + " TEXT, "
				+ MemberSQLManager.serviceName + " TEXT, "
				+ MemberSQLManager.description + " TEXT, "
				+ MemberSQLManager.price + " REAL, "
				+ MemberSQLManager.longTime + " TEXT, "
				+ MemberSQLManager.status + " INTEGER, "
				+ MemberSQLManager.startTime + " INTEGER, "
				+ MemberSQLManager.endTime + " INTEGER, "
				+ MemberSQLManager.otherIdentity + " INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + UserSQLManager.TABLE_NAME_USER + " ("
				+ UserSQLManager.id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ UserSQLManager.userName + " TEXT, "
				+ UserSQLManager.idCard + " TEXT, "
				+ UserSQLManager.voipId + " TEXT, "
				+ UserSQLManager.sex + " INTEGER, "
				+ UserSQLManager.birthday + " TEXT, "
				+ UserSQLManager.phone + " TEXT, "
				+ UserSQLManager.userId + " TEXT, "
				+ UserSQLManager.photo + " TEXT, "
				+ UserSQLManager.address + " TEXT, "
				+ UserSQLManager.idPhoto + " TEXT, "
				+ UserSQLManager.idStatus + " INTEGER, "
				+ UserSQLManager.identity + " INTEGER, "
				+ UserSQLManager.agreed + " INTEGER, "
				+ UserSQLManager.accountId + " TEXT, "
				+ UserSQLManager.doctorAuthId + " TEXT, "
				+ UserSQLManager.card + " TEXT, "
				+ UserSQLManager.pId + " TEXT, "
				+ UserSQLManager.pName + " TEXT, "
				+ UserSQLManager.cityId + " TEXT, "
				+ UserSQLManager.cityName + " TEXT, "
				+ UserSQLManager.hospital + " TEXT, "
				+ UserSQLManager.department + " TEXT, "
				+ UserSQLManager.departPhone + " TEXT, "
				+ UserSQLManager.dutyId + " TEXT, "
				+ UserSQLManager.duty + " TEXT, "
				+ UserSQLManager.skills + " TEXT, "
				+ UserSQLManager.qrCode + " TEXT, "
				+ UserSQLManager.careerCard + " TEXT, "
				+ UserSQLManager.certifiedCard + " TEXT, "
				+ UserSQLManager.auditeStatus + " TEXT, "
				+ UserSQLManager.online + " TEXT, "
				+ UserSQLManager.percent + " TEXT, "
				+ UserSQLManager.commentLevel + " TEXT, "
				+ UserSQLManager.recommendId + " TEXT, "
				+ UserSQLManager.defaultPrice + " TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + SickCaseSQLManager.TABLE_SICK_CASE_NAME + " ("
				+ SickCaseSQLManager.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ SickCaseSQLManager.USER_ID + " TEXT, "
				+ SickCaseSQLManager.CASE_ID + " TEXT, "
				+ SickCaseSQLManager.TITLE + " TEXT, "
				+ SickCaseSQLManager.DESCRIPTION + " TEXT, "
				+ SickCaseSQLManager.CREATE_TIME + " TEXT, "
				+ SickCaseSQLManager.UPDATE_TIME + " TEXT, "
				+ SickCaseSQLManager.DELETE_STATE + " TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + SickCaseSQLManager.TABLE_SICK_CASE_IMG_NAME + " ("
				+ SickCaseSQLManager.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ SickCaseSQLManager.USER_ID + " TEXT, "
				+ SickCaseSQLManager.CASE_ID + " TEXT, "
				+ SickCaseSQLManager.IMAGE_STATE + " TEXT, "
				+ SickCaseSQLManager.DOWN_LOAD_URL + " TEXT, "
				+ SickCaseSQLManager.NEW_DOWN_LOAD_URL + " TEXT, "
				+ SickCaseSQLManager.LOCAL_PATH + " TEXT)");

		TableManage.createTable(db);
		addMissingColumns(db, TableManage.PatientsTable.TABLE_NAME, TableManage.NEWLY_PATIENTS_COLUMNS);
	}

	/**
	 * Adds each {name, type, default} column the table does not have yet.
	 */
	private static void addMissingColumns(SQLiteDatabase db, String table, String[][] columns) {
		for (String[] column : columns) {
			boolean exists = false;
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			try {
				while (cursor.moveToNext()) {
					if (column[0].equals(cursor.getString(cursor.getColumnIndex("name")))) {
						exists = true;
						break;
					}
				}
			} finally {
				cursor.close();
			}
			if (!exists) {
				String sql = "ALTER TABLE " + table + " ADD COLUMN " + column[0] + " " + column[1]
						+ " DEFAULT '" + column[2] + "'";
				LogUtil.v(TAG + ":" + sql);
				db.execSQL(sql);
			}
		}
	}
}
