/*
 * Wraps one private SharedPreferences file with small typed get and put helpers. The file is
 * opened once, in a static initializer, from the application instance. Every write takes a fresh
 * editor and commits synchronously. Reads fall back to true for the consult-phone flag and to an
 * empty string for strings, and the public KEY_ constants are key names kept here for callers.
 */
package com.rentarix.icall.consult.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.rentarix.icall.CASApplication;

public class SCConfig {

    private static SharedPreferences mConfig = null;

    static {
        // Runs on first use of the class, so CASApplication.getInstance() must already return the
        // application by then.
        if (mConfig == null) {
            mConfig = CASApplication.getInstance().getSharedPreferences("com.rentarix.icall.consult_config", Activity.MODE_PRIVATE);
        }
    }

    private static SharedPreferences.Editor edit() {
        return mConfig.edit();
    }

    /**
     * 存储是否显示援助信息，true为显示，false反之
     *
     * @param phone
     * @param visiable
     */
    public static void setConsultPhone(String phone, boolean visiable) {
        // The phone string itself is the key, so each phone keeps its own flag. commit() blocks
        // until the value is written.
        edit().putBoolean(phone, visiable).commit();
    }

    /**
     * Remove key
     *
     * @param key
     */
    public static void removeKey(String key){
        edit().remove(key).commit();
    }

    /**
     * get state of consult
     *
     * @param phone
     * @return
     */
    public static boolean getConsultPhone(String phone) {
        // Defaults to true, so a phone that was never stored counts as visible.
        return mConfig.getBoolean(phone, true);
    }


    public static final String KEY_CONSULT_ADDRESS = "consult_server";

    public static final String KEY_FILE_ADDRESS = "file_server";

    public static final String KEY_ICALL_ADDRESS = "icall_server";

    public static final String KEY_DUTY_TIME_STAMP = "duty_time_stamp";

    public static final String KEY_HOSPITAL_TIME_STAMP = "hospital_time_stamp";

    public static final String KEY_AREA_TIME_STAMP = "area_time_stamp";

    public static final String KEY_PRIVATE_CLOUD = "private_cloud";
    public static final String KEY_DEPART_TIME_STAMP = "depart_time_stamp";


    /**
     * 存储支付订单 支付状态
     *
     * @param order
     */
    public static void setPayOrderState(String order) {
        edit().putString("pay_order", order).commit();
    }

    /**
     * 查询存储的支付状态
     */
    public static String getPayOrderState() {
        // Returns "" when no pay order state has been saved.
        return mConfig.getString("pay_order", "");
    }


    public static void putString(String Key,String value){
        edit().putString(Key, value).commit();
    }

    public static String getString(String key){
        // Returns "" for a missing key, so callers cannot tell an absent key from a stored empty
        // string.
        return mConfig.getString(key,"");
    }

}
