/*
 * Drives a QR scan from a host activity. startActForRet opens ScanCaptureUI for a result, the host
 * forwards its onActivityResult here, and the scanned text is looked up through reqUserByVoipId. A
 * success reply is parsed into a user, and show moves to the UI thread. handleResult then opens
 * MyDoctorDetail for a Doctor, PatientPageActivity for a Patient, or QrCodeResultsActivity
 * otherwise.
 */
package com.rentarix.icall.consult.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentarix.icall.consult.activity.MyDoctorDetail;
import com.rentarix.icall.consult.activity.PatientPageActivity;
import com.rentarix.icall.consult.activity.QrCodeResultsActivity;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.Patient;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.zxingbar_lib.ScanCaptureUI;

public class SCQrcodeRetAct {
	
	private Activity mAct = null;

	public SCQrcodeRetAct(Activity act){
		mAct = act;
	}

	/**
	 * onActivityResult matches on this code, so the host must pass its results through unchanged.
	 */
	private final int REQUEST_CODE_QRCODE = 34661;
	
	public void startActForRet(){
		mAct.startActivityForResult(new Intent(mAct, ScanCaptureUI.class), REQUEST_CODE_QRCODE);
	}

	/** The scanned card's code (a voip id, or the user id of a patient's card) is looked up. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, a cancelled scan and a missing intent are ignored, so the host can
		// forward every result here.
		if (requestCode != REQUEST_CODE_QRCODE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The scanner returns its text under the "result" extra.
		HttpsConnect.getInstance().reqUserByVoipId(data.getStringExtra("result"), new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				// Stays null on a non-success code or a parse exception, which leads to
				// QrCodeResultsActivity.
				Object user = null;
				try {
					if (SCParser.CODE_SUCCESS.equals(SCParser.getCode(response.getContent()))) {
						user = SCParser.getUserByVoip(response.getContent());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				show(user);
			}

			@Override
			public void onError(String reason) {
				show(null);
			}
		});
	}

	private void show(final Object user) {
		// Posting to the UI thread keeps the launch on the main thread, whatever thread runs the
		// HTTP callback.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleResult(user);
			}
		});
	}

	public void handleResult(Object result) {
		Bundle tmp = new Bundle();
		// A Doctor or Patient with an empty voip id falls through to QrCodeResultsActivity with an
		// empty Bundle.
		if(result instanceof Doctor && !((Doctor)result).getVoipid().equals("")){
			tmp.putSerializable(SCIntent.INTENT_CONSULT_DOCTOR_INFO, (Doctor)result);
			stratActivity(MyDoctorDetail.class, tmp);
		}else if(result instanceof Patient && !((Patient)result).getVoipid().equals("")){
			tmp.putSerializable(SCIntent.INTENT_CONSULT_PATIENT_INFO, (Patient)result);
			stratActivity(PatientPageActivity.class, tmp);
		}else{
			stratActivity(QrCodeResultsActivity.class, tmp);
		}
	}
	private void stratActivity(Class<?> cls, Bundle params){
		SCIntent.stratActivity(mAct, cls, params);
	}
}
