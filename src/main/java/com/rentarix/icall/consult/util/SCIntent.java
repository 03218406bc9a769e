/*
 * Collects the intent helpers and the action and extra key strings used across the consult
 * screens. Both launch helpers build explicit intents. startActivity resolves its target against
 * the application context, and stratActivity resolves it against the activity and copies a Bundle
 * of extras in. Most keys are PACKAGE_NAME plus a suffix, but EXTRA_DATA, EXTRA_CONSULT_CALL_FLOAT
 * and EXTRA_WHICH_UI are bare strings, so receivers must read those exact unprefixed names.
 */
package com.rentarix.icall.consult.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
SCIntent封装Intent
 */
public class SCIntent {
	
	/**
	 * 包名
	 */

	public static final String PACKAGE_NAME = "com.rentarix.icall.";


	/**
	 * 启动一个Activity
	 *
	 * @param act
	 * @param cls
	 *            需要实现的Activity的类
	 */
	public static void startActivity(Activity act, Class<?> cls) {
		Intent intent = new Intent();
		// The context only supplies the package for the component, so the application context
		// works here; the launch itself still goes through act.
		intent.setClass(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	/**
	 * 启动一个携带Bundle的Activity
	 * 通过(key:value)方式传递
	 * {@link SCIntent#INTENT_CONSULT_DOCTOR_INFO}
	 * @param act
	 * @param cls
	 */
	public static void stratActivity(Activity act, Class<?> cls, Bundle params) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		// putExtras copies every entry of params into the intent, so the target reads each one
		// under the key the caller used, for example INTENT_CONSULT_DOCTOR_INFO.
		intent.putExtras(params);
		act.startActivity(intent);
	}
	
	
	/**
	 * Action and extra keys share the package prefix, for example
	 * "com.rentarix.icall.action_consult_user_info".
	 */
	public static final String INTENT_CONSULT_USER_INFO =
			PACKAGE_NAME + "action_consult_user_info";

	/**
	 * SCQrcodeRetAct uses this as the Bundle key for a scanned Doctor passed to MyDoctorDetail.
	 */
	public static final String INTENT_CONSULT_DOCTOR_INFO =
			PACKAGE_NAME + "action_consult_doctor_info";

	/**
	 * SCQrcodeRetAct uses this as the Bundle key for a scanned Patient passed to
	 * PatientPageActivity.
	 */
	public static final String INTENT_CONSULT_PATIENT_INFO =
			PACKAGE_NAME + "action_consult_patient_info";

	public static final String INTENT_CONSULT_MEDICAL_RECORD_INFO =
			PACKAGE_NAME + "action_consult_medical_record_info";

	public static final String INTENT_CONSULT_MR_POSITION =
			PACKAGE_NAME + "action_consult_mr_position";
	
	public static final String ACTION_CONSULT_DATA_UPDATE =
			PACKAGE_NAME + "action_consult_userdata_update";
	
	public static final String ACTION_DETAIL_SETTING =
			PACKAGE_NAME + "action_detail_setting";
	public static final String INTENT_ASSITANT_INFO =
			PACKAGE_NAME + "action_assitant_info";
	/**
	 * An unprefixed key, unlike the action strings around it: its value is just "data".
	 */
	public static final String EXTRA_DATA =
			"data";

	public static final String SCTION_PHOTO_FILE_URL =
			PACKAGE_NAME + "action_photo_file_url";

	public static final String INTENT_VIP_INFO =
			PACKAGE_NAME + "action_vip_info";

	public static final String ACTION_UPDATE_DOCTOR_UI =
			PACKAGE_NAME + "action_update_doctor_ui";

	public static final String ACTION_UPDATE_PATIENT_UI =
			PACKAGE_NAME + "action_update_patient_ui";

	public static final String ACTION_RECEIVE_CALLIN =
			PACKAGE_NAME + "action_receive_call_in";
	
	public static final String ACTION_UPDATE =
			PACKAGE_NAME + "action_update";
	
	public static final String ACTION_CONSULT_USER_INFO_UPDATE =
			PACKAGE_NAME + "action_consult_user_info_update";
	
	public static final String EXTRA_CONSULT_CALL_FLOAT = 
			"consult_call_float";
	
	/**
	 * Shares the float-call name with EXTRA_CONSULT_CALL_FLOAT, but only this action carries the
	 * package prefix.
	 */
	public static final String ACTION_FLOAT_CALL =
			PACKAGE_NAME + "action_float_call";
	
	public static final String EXTRA_WHICH_UI = 
			"which_ui_from";

	public static final String ACTION_ALIA_PAY_FINISHED = 
			PACKAGE_NAME + "action_alia_pay_finished";

	public static final String USER_INFO_GOLD_COUNT =
			PACKAGE_NAME + "user_info_gold_count";


	public static final String INTENT_COSTCOINRECORD = PACKAGE_NAME + "intent_const_coin_record";
	public static final String ACTION_UPDATE_SICKLIST =
			PACKAGE_NAME + "action_update_sicklist";

	public static final String ACTION_DELETE_PHONEBOOK_CONTACT =
			PACKAGE_NAME + "action_delete_phonebook_contact";

}
