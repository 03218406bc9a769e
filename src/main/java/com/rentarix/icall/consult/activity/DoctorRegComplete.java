/*
 * Confirms that doctor registration is complete and shows the doctor's duty and unit price in a
 * formatted tip. The buttons open the binding or profile-completion screens. Every click closes
 * this screen.
 */
package com.rentarix.icall.consult.activity;

import android.view.View;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.utils.Global;

public class DoctorRegComplete extends AbstractActivity implements View.OnClickListener {

	private TextView mTvDoctorTip;

	@Override
	protected int getLayoutID() {
		return R.layout.consult_authentication;
	}
	

	@Override
	protected void bindView() {

	    setActionbar(R.string.app_finish, true, false);
	    findViewById(R.id.btnDoctorHome).setOnClickListener(this);
		findViewById(R.id.btnBillDoctor).setOnClickListener(this);
		findViewById(R.id.btnPerfect).setOnClickListener(this);
		mTvDoctorTip=(TextView)findViewById(R.id.tv_doctor_tip);
		String duty = Global.consultUserInfo().getDuty();
		String loveNum = Global.consultUserInfo().getUnitPrice();
		String doctor_tip = getResources().getString(R.string.doctor_tip);
		// The doctor_tip string takes two arguments, the duty first and the unit price second,
		// read from the cached consult user.
		String sFinalInfo = String.format(doctor_tip, duty,loveNum);
		mTvDoctorTip.setText(sFinalInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBillDoctor:
			// 绑定医生认证
			SCIntent.startActivity(this, DoctorRegister.class);
			break;

		case R.id.btnPerfect:
			// 完善医生认证
			SCIntent.startActivity(this, DoctorRegUploadImg.class);
			break;
		default:
			break;

		}
		// Runs after every branch, so btnDoctorHome has no case of its own and only closes this
		// screen.
		finish();
	}

}
