package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hisun.phone.core.voice.Device;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.icall.utils.Global;

/**
 * 问诊通话: places the call that SCCallManager.doCall and CCPAppManager ask for (extras key_url,
 * phoneNumber, sip_account, sip_name, doctor_unit_price, dial_mode voip_talk / video_talk /
 * direct_talk); the voip account is called when given, else the phone number. When the SDK can't
 * place it the screen says so; a call that went through is graded by a patient in EvaluateActivity
 * after hanging up.
 */
public class ConsultCallOut extends Activity implements View.OnClickListener {

	private String mPhone;
	private String mSip;
	private String mName;
	private int mUnitPrice;
	private String mCallId;
	private long mStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_call_out);
		Intent intent = getIntent();
		mPhone = intent.getStringExtra("phoneNumber");
		mSip = intent.getStringExtra("sip_account");
		mName = intent.getStringExtra("sip_name");
		try {
			mUnitPrice = Integer.parseInt(intent.getStringExtra("doctor_unit_price"));
		} catch (NumberFormatException e) {
			mUnitPrice = 0;
		}
		((TextView) findViewById(R.id.call_name)).setText(TextUtils.isEmpty(mName) ? mPhone : mName);
		DownLoadManager.excute().downAvatar(intent.getStringExtra("key_url"),
				(ImageView) findViewById(R.id.call_photo), R.drawable.default_head);
		findViewById(R.id.call_hangup).setOnClickListener(this);

		Device device = RLVoiceHelper.getInstance().getDevice();
		String callee = TextUtils.isEmpty(mSip) ? mPhone : mSip;
		if (device != null && !TextUtils.isEmpty(callee)) {
			mCallId = device.makeCall("video_talk".equals(intent.getStringExtra("dial_mode"))
					? Device.CallType.VIDEO : Device.CallType.VOICE, callee);
		}
		TextView state = (TextView) findViewById(R.id.call_state);
		if (TextUtils.isEmpty(mCallId)) {
			state.setText(R.string.call_failed);
		} else {
			mStart = System.currentTimeMillis();
			state.setText(R.string.call_talking);
		}
	}

	@Override
	public void onClick(View v) {
		hangUp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hangUp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hangUp() {
		if (!TextUtils.isEmpty(mCallId)) {
			Device device = RLVoiceHelper.getInstance().getDevice();
			if (device != null) {
				device.releaseCall(mCallId);
			}
			mCallId = null;
			ConsultInfo self = Global.consultUserInfo();
			if (self != null && !self.isDoctor()) {
				Intent intent = new Intent(this, EvaluateActivity.class);
				intent.putExtra(EvaluateActivity.EXTRA_START_TIME, mStart);
				intent.putExtra(EvaluateActivity.EXTRA_END_TIME, System.currentTimeMillis());
				intent.putExtra(EvaluateActivity.EXTRA_SENDER_VOIP, self.getVoipId());
				intent.putExtra(EvaluateActivity.EXTRA_RECEIVER_NAME, mName);
				intent.putExtra(EvaluateActivity.EXTRA_RECEIVER_VOIP, mSip);
				intent.putExtra(EvaluateActivity.EXTRA_RECEIVER, mPhone);
				intent.putExtra(EvaluateActivity.EXTRA_TRIFF, mUnitPrice);
				startActivity(intent);
			}
		}
		finish();
	}
}
