/*
 * Keeps an activity and a request code, and forwards Bundle-carrying launches to
 * SCIntent.stratActivity with that stored activity.
 */
package com.rentarix.icall.consult.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SCQrcodeRetActUtil {
	
	private Activity mAct = null;

	public SCQrcodeRetActUtil(Activity act){
		mAct = act;
	}

	private final int REQUEST_CODE_QRCODE = 34661;
	
	public void startActForRet(){
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void stratActivity(Class<?> cls, Bundle params){
		SCIntent.stratActivity(mAct, cls, params);
	}
}
