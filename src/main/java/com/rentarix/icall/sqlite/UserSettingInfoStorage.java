/*
 * Keeps per-username chat settings (notify, show on screen, pin to top) in the UserSettingInfo
 * table. The singleton's constructor reads the highest stored ID to seed a shared counter, and
 * getNewUserSetting hands out ids from it. Inserts and updates take their values from
 * UserSetting.buildContentValues. Reads fill UserSetting objects through setCursor.
 */
package com.rentarix.icall.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.rentarix.icall.model.im.UserSetting;
import com.rentarix.icall.utils.LogUtil;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class UserSettingInfoStorage extends AbstractSQLManager {
	public static UserSettingInfoStorage mInstance;
	public static UserSettingInfoStorage getInstance(){
		if(null ==mInstance) {
			mInstance =new UserSettingInfoStorage();
		}
		return mInstance;
	}

	static final String TABLES_NAME_USERSETTING_INFO = "UserSettingInfo";
	/**
	 * Shared id counter. It stays 1 when the table is empty; otherwise the constructor sets it to
	 * the last ID plus 1.
	 */
	private static int column_index = 1;
	private UserSettingInfoStorage() {
		// Rows come back in ascending ID order, so moveToLast lands on the largest ID.
		Cursor cursor = this.sqliteDB().query(TABLES_NAME_USERSETTING_INFO, null, null, null, null, null, "ID ASC ");
		if(cursor.getCount()>0){
			if(cursor.moveToLast())column_index = cursor.getInt(cursor.getColumnIndex("ID"))+1;
		}
		cursor.close();

		LogUtil.d(LogUtil.getLogUtilsTag(this.getClass()), "loading new setting id:"+column_index);
	}


	public class UserSettingInfoColumn extends BaseColumn {
		public final static String USERNAME = "username";			//（聊天的用户名称）
		public final static String NEW_MSG_NOTIFICATION = "new_msg_notification";		//是否接受新消息提醒
		public final static String ON_SCREEN_NAME = "on_screen_name";			//是否接受在通知栏显示新消息提醒了
		public final static String STICKY_TOP = "sticky_top";	//是否置顶
	}

	@Override
	protected void createTable(SQLiteDatabase db) {
	}

	//	插入用户设置信息
	public long insertUserSettingInfo(UserSetting setting) {
		// Stays -1 when setting is null, has no values, or the insert throws. On success it holds
		// the new row id.
		long kk = -1;
		if (setting != null) {
			ContentValues values = setting.buildContentValues();
			if (values.size() != 0) {
				try {
					kk = this.sqliteDB().insert(TABLES_NAME_USERSETTING_INFO, null, values);
				} catch (Exception e) {
					LogUtil.e(TAG, "insert setting error = "+e.getMessage());
				}
			}
		}
		return kk;
	}

	//	更新用户设置信息
	public long updateUserSettingInfo(UserSetting setting) {
		long kk = -1;
		if (setting != null) {
			ContentValues values = setting.buildContentValues();
			if (values.size() != 0) {
				try {
					// Matches the row by the setting's own id, so the setting must carry the id it
					// was stored under. The return value is the number of rows changed.
					String cond =  "ID = " + setting.id;
					kk = (long) this.sqliteDB().update(TABLES_NAME_USERSETTING_INFO, values, cond, null);
				} catch (Exception e) {
					LogUtil.e(TAG, "insert setting error = "+e.getMessage());
				}
			}
		}
		return kk;
	}

	/**
	 * The counter is bumped before it is assigned. For example, with a last stored ID of 5, the
	 * constructor sets 6 and the first call here returns id 7.
	 */
	public UserSetting getNewUserSetting(){
		UserSetting setting = new UserSetting();
		column_index++;
		setting.id = column_index;
		return setting;
	}

	/**
	 * Returns a fresh, unfilled UserSetting when no row matches; if several rows match, only the
	 * first is used.
	 */
	public UserSetting getUserSetting(String userName){
		UserSetting setting = new UserSetting();
		String selection = UserSettingInfoColumn.USERNAME + "=?";
		Cursor cursor = this.sqliteDB().query(TABLES_NAME_USERSETTING_INFO, null, selection, new String[]{String.valueOf(userName)}, null, null, null);
		if(cursor.getCount() != 0){
			cursor.moveToFirst();
			setting.setCursor(cursor);
		}
		cursor.close();
		return setting;
	}


	/**
	 * Returns null, not an empty map, when the table has no rows or the query throws. Rows sharing
	 * a username overwrite each other, so the last one read wins.
	 */
	public HashMap<String,UserSetting> getAllUserSetting() {
		Cursor cursor = null;
		HashMap<String,UserSetting> list = null;
		try {
			cursor = this.sqliteDB().query(TABLES_NAME_USERSETTING_INFO,null,null,null,null,null,null);
			if(cursor != null && cursor.getCount() > 0){
				list = new HashMap<>();

				while(cursor.moveToNext()){
					UserSetting setting = new UserSetting();
					setting.setCursor(cursor);
					list.put(setting.username, setting);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor){
				cursor.close();
			}
		}
		return list;

	}
}
