/*
 * Opens the multi-party call screens with explicit intents, each started at once from the given
 * Context. The two PatientHSActivity entries both pass a Doctor under "doctor" and a "VipFlag"
 * string that tells the screen which mode to use. The DoctorHSActivity entry passes a fixed
 * fragment index and the doctor's voip id.
 */
package com.rentarix.icall.consult.util;

import android.content.Context;
import android.content.Intent;

import com.rentarix.icall.consult.activity.DoctorHSActivity;
import com.rentarix.icall.consult.activity.PatientHSActivity;
import com.rentarix.icall.consult.bean.Doctor;

/**
 * Function: activity 之间的跳转 <br/>
 */
public class RequestHSActivityUtils {

    /**
     * 跳转到PatientHSActivity页面,展现多方界面
     *
     * @param activity         当前页面
     * @param preHandleId      预处理订单id
     * @param doctorVoip       被添加的医生的voip
     */
    public static void setDToPOnPatientHSActivity(Context activity,String preHandleId, String doctorVoip ) {
        Intent intent = new Intent();
        // Only the voip id and pre-handle order id are set on this Doctor; its other fields keep
        // the bean's defaults.
        Doctor doctor=new Doctor();
        doctor.setVoipid(doctorVoip);
        doctor.setPreHandleOrderId(preHandleId);
        intent.putExtra("doctor",doctor);
        // "doctor_patient" separates this entry from setToPOnPatientHSActivity, which sends
        // "patient" with a complete Doctor.
        intent.putExtra("VipFlag", "doctor_patient");
        intent.setClass(activity, PatientHSActivity.class);
        // The context should be an Activity, because Android refuses to start an activity from
        // other contexts unless the intent has FLAG_ACTIVITY_NEW_TASK.
        activity.startActivity(intent);
    }


    /**
     * 跳转到PatientHSActivity页面,展现多方界面
     *
     * @param activity         当前页面
     * @param doctor           医生数据类
     */
    public static void setToPOnPatientHSActivity(Context activity, Doctor doctor ) {

        Intent inviteIntent = new Intent(activity, PatientHSActivity.class);
        inviteIntent.putExtra("VipFlag", "patient");
        inviteIntent.putExtra("doctor", doctor);
        activity.startActivity(inviteIntent);
    }

    /**
     * 跳转到DoctorHSActivity,展现多方通话界面
     *
     * @param activity       当前页面
     * @param doctorVoip     医生的voip
     */
    public static void setToDoctorHSActivity(Context activity,String doctorVoip){
        Intent inviteIntent = new Intent(activity, DoctorHSActivity.class);
        // The key is DoctorHSActivity's own constant, so sender and receiver use the same name,
        // and 0 is always sent.
        inviteIntent.putExtra(DoctorHSActivity.FRAGMENT_INDEX, 0);
        inviteIntent.putExtra("doctorVoip", doctorVoip);
        activity.startActivity(inviteIntent);

    }

}
