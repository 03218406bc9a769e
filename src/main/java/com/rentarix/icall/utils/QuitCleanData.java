/*
 * Resets per-account local state when the user quits or switches accounts. Two static entry points
 * share a lazily created instance whose private helpers either write preference defaults or hand
 * table cleanup to ContactService. QuitClean resets only the two sync markers (relation-list rev
 * and recommend timestamp) and leaves stored tables in place. SwitchAccountNumberClean also
 * empties contact, name-card, user and message storage, removes one appointment-window preference
 * and zeroes the system-message update marker.
 */
package com.rentarix.icall.utils;

import android.content.Context;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.util.SharedPreManager;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;

import java.io.InvalidClassException;

public class QuitCleanData {
	/**
	 * Created on first use by getInstances; the helpers keep no fields, so the instance only
	 * routes calls.
	 */
	private static QuitCleanData instances;
	
	private QuitCleanData(){}
	
	private static QuitCleanData getInstances() {
		if (instances == null) {
			instances = new QuitCleanData();
		}
		return instances;
	}
	
	public static void QuitClean() {
		//清空好友关系列表的rev
		getInstances().cleanMailListTimeStamp();
		//清空最近更新的好友关系列表时间戳
		getInstances().cleanRecommentTimeStamp();
	}
	
	/**
	 * 清空数据
	 */
	public static void SwitchAccountNumberClean() {
		// Steps run in order inside one try, so an InvalidClassException from any call here skips
		// every step after it.
		try {
		    //清空好友关系列表的rev
			getInstances().cleanMailListTimeStamp();
			// Runs right after its rev is reset, so the marker and the table it describes are
			// cleared together.
			getInstances().cleanMailListTable();
			//清空最近更新的好友关系列表时间戳
			getInstances().cleanRecommentTimeStamp();
			//清空命片数据库
			getInstances().cleanMemberTable();			
			//清空用户信息数据
			UserSQLManager.getInstance().deleteUserTable();
			//清空消息数据
			SQLiteManager.getInstance().deleteAll();
			//清空预约挂号窗口数据
			SharedPreManager.delete(
					"bill_doctor_basicinfo_windowdata", 
					CASApplication.getInstance().getSharedPreferences(
							"activity_bill_doctor_basic_info", 
							Context.MODE_PRIVATE));
			//清空消息数据标示
			CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_SYS_MSG_UPDATE, 0L, true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空关系列表的rec
	 */
	private void cleanMailListTimeStamp(){
		try {
			// Writing the setting's own default value resets the marker; a failure is only
			// printed, so the calling sequence goes on.
			CCPPreferences.savePreference(CCPPreferenceSettings.MY_CONNECTIONS, CCPPreferenceSettings.MY_CONNECTIONS.getDefaultValue(), true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}
	
	private void cleanRecommentTimeStamp() {
		try {
			// Same reset-to-default pattern as the relation-list marker, with its exception
			// likewise swallowed here.
			CCPPreferences.savePreference(CCPPreferenceSettings.TIMESTAMP_GET_CONNECT_STATUS, CCPPreferenceSettings.TIMESTAMP_GET_CONNECT_STATUS.getDefaultValue(), true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 清空关系列表的数据
	 */
	private void cleanMailListTable(){
		ContactService.getInstance().cleanMailListTable();
	}
	
	/**
	 * 清空名片列表的数据
	 */
	private void cleanMemberTable(){
		ContactService.getInstance().cleanMemberTable();
	}
}
