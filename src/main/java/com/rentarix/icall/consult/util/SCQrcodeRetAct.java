package com.rentarix.icall.consult.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentarix.icall.consult.activity.MyDoctorDetail;
import com.rentarix.icall.consult.activity.PatientPageActivity;
import com.rentarix.icall.consult.activity.QrCodeResultsActivity;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.Patient;

public class SCQrcodeRetAct {
	
	private Activity mAct = null;

	public SCQrcodeRetAct(Activity act){
		mAct = act;
	}

	/**
	 * The request code is declared here, but startActForRet and onActivityResult have empty
	 * bodies.
	 */
	private final int REQUEST_CODE_QRCODE = 34661;
	
	public void startActForRet(){
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void handleResult(Object result) {
		Bundle tmp = new Bundle();
		// getVoipid must be non-null here, or equals throws; only a non-empty voip id opens the
		// detail page.
		if(result instanceof Doctor && !((Doctor)result).getVoipid().equals("")){
			tmp.putSerializable(SCIntent.INTENT_CONSULT_DOCTOR_INFO, (Doctor)result);
			stratActivity(MyDoctorDetail.class, tmp);
		}else if(result instanceof Patient && !((Patient)result).getVoipid().equals("")){
			tmp.putSerializable(SCIntent.INTENT_CONSULT_PATIENT_INFO, (Patient)result);
			stratActivity(PatientPageActivity.class, tmp);
		}else{
			// Anything else, including null, opens the generic result screen with an empty bundle.
			stratActivity(QrCodeResultsActivity.class, tmp);
		}
	}
	private void stratActivity(Class<?> cls, Bundle params){
		SCIntent.stratActivity(mAct, cls, params);
	}
}
