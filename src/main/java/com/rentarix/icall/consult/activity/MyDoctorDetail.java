package com.rentarix.icall.consult.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.util.RequestHSActivityUtils;
import com.rentarix.icall.consult.util.SCCallManager;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.sickcase.net.DownLoadManager;

/**
 * 医生详情: a doctor (extra SCIntent.INTENT_CONSULT_DOCTOR_INFO) with chat, call and, for a
 * patient, the doctor's health services. An assistant (extra "identity" = "agent_doctor") gets
 * chat and call only.
 */
public class MyDoctorDetail extends AbstractActivity implements View.OnClickListener {

	public static final String AGENT_DOCTOR = "agent_doctor";

	private Doctor mDoctor;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_doctor_detail;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.doctor_detail_title, true, false);
		mDoctor = (Doctor) getIntent().getSerializableExtra(SCIntent.INTENT_CONSULT_DOCTOR_INFO);
		if (mDoctor == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.doctor_name)).setText(mDoctor.getName());
		((TextView) findViewById(R.id.doctor_duty)).setText(mDoctor.getDuty());
		((TextView) findViewById(R.id.doctor_hospital)).setText(mDoctor.getHospital_name());
		((TextView) findViewById(R.id.doctor_depart)).setText(mDoctor.getDepart());
		((TextView) findViewById(R.id.doctor_speciality)).setText(mDoctor.getSpeciality());
		DownLoadManager.excute().downAvatar(mDoctor.getPhoto(),
				(ImageView) findViewById(R.id.doctor_photo), R.drawable.doctorhead);
		findViewById(R.id.doctor_chat).setOnClickListener(this);
		findViewById(R.id.doctor_call).setOnClickListener(this);
		View service = findViewById(R.id.doctor_service);
		if (AGENT_DOCTOR.equals(getIntent().getStringExtra("identity"))) {
			service.setVisibility(View.GONE);
		} else {
			service.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_chat:
			SCCallManager.getInstance().sendConsultMessage(mDoctor);
			break;
		case R.id.doctor_call:
			SCCallManager.getInstance().checkConsultVoipAndVideoState(this, mDoctor, 0, true);
			break;
		case R.id.doctor_service:
			RequestHSActivityUtils.setToPOnPatientHSActivity(this, mDoctor);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
