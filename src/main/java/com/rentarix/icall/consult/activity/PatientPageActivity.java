package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.Patient;
import com.rentarix.icall.consult.util.SCCallManager;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.icall.utils.Global;

/**
 * 患者主页: a patient (extra SCIntent.INTENT_CONSULT_PATIENT_INFO, e.g. from a scanned card) with
 * chat and call; a doctor can also add the patient (ImportSickBy2code).
 */
public class PatientPageActivity extends AbstractActivity implements View.OnClickListener {

	private Patient mPatient;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_patient_page;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.patient_page_title, true, false);
		mPatient = (Patient) getIntent().getSerializableExtra(SCIntent.INTENT_CONSULT_PATIENT_INFO);
		if (mPatient == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.patient_name)).setText(mPatient.getName());
		((TextView) findViewById(R.id.patient_phone)).setText(mPatient.getPhone());
		DownLoadManager.excute().downAvatar(mPatient.getPhoto(),
				(ImageView) findViewById(R.id.patient_photo), R.drawable.default_head);
		findViewById(R.id.patient_chat).setOnClickListener(this);
		findViewById(R.id.patient_call).setOnClickListener(this);
		View add = findViewById(R.id.patient_add);
		ConsultInfo me = Global.consultUserInfo();
		if (me != null && me.isDoctor()) {
			add.setOnClickListener(this);
		} else {
			add.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patient_chat:
			SCCallManager.getInstance().sendConsultMessage(mPatient.getVoipid(), mPatient.getPhone(),
					mPatient.getName(), "");
			break;
		case R.id.patient_call:
			SCCallManager.getInstance().checkConsultVoipAndVideoState(this, mPatient, 0, true);
			break;
		case R.id.patient_add:
			Intent intent = new Intent(this, ImportSickBy2code.class);
			intent.putExtra(SCIntent.INTENT_CONSULT_PATIENT_INFO, mPatient);
			intent.putExtra(DoctorAddSickActivity.INTENT_PARAM_TYPE, DoctorAddSickActivity.TYPE_ICALL);
			startActivity(intent);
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
