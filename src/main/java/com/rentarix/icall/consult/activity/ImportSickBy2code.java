/*
 * Shows a patient passed in the intent and lets a doctor add them as a patient. The add button is
 * hidden for non-doctors and made unclickable when the intent marks the patient as already added.
 * Otherwise a tap sends the save request. Whatever the outcome, the activity closes through
 * mHandler after the response toast.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.Patient;
import com.rentarix.icall.consult.cb.HttpResponse2;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.view.PatientCtl;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

public class ImportSickBy2code extends AbstractActivity {
	private ImageView mIvHead;

	private ImageView mIvSex;

	private TextView mTvName;

	private TextView mTvMedicalHistory;

	private TextView mTvAllergyHistory;

	private Button mBtnAdd;
	private boolean isDoctor = false;
	private Patient user = null;
	private String type = null;
	private String isRelation = null;

	
	/**
	 * Any message closes the screen; the response callback posts here so finish runs on this
	 * handler's thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			finish();
		};
	};

	protected int getLayoutID() {
		return R.layout.consult_add_sick_from_qrcode;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.add_sick, true, false);

		init();
	}


	protected void init() {
		ConsultInfo c = Global.consultUserInfo();
		isDoctor = c.isDoctor();
		
		Intent intent = getIntent();
		if(intent != null){
			// Without these extras user stays null, so the button sends nothing and the views keep
			// their layout defaults.
			type =  intent.getStringExtra("DoctorAddSickActivity.add.sick.type");
			user = (Patient) intent.getSerializableExtra("com.rentarix.icall.action_consult_patient_info");
			isRelation = intent.getStringExtra("add");
		}
		mBtnAdd = (Button) findViewById(R.id.btn_add);
		// Only the exact value "yes" marks the patient as already added.
		if(isRelation != null && isRelation.equals("yes")){
			mBtnAdd.setText("已添加到i呼患者");
			mBtnAdd.setClickable(false);
		}else{
			mBtnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(user != null){
						// The request carries the add type, this doctor's phone, and the patient's
						// phone and name.
						HttpsConnect.getInstance().reqQRCode2SaveSick(type,  Global.getPhoneNum(), user.getPhone(), user.getName(), new HttpResponse2<Boolean>() {
	
							@Override
							public void onResponse(boolean isOk, String errMsg, Boolean t) {
								if (isOk) {
									// A success with a false result shows no toast, but the screen
									// still closes.
									if(t)
									    ToastUtil.showMessage("患者添加成功");
								}else{
									// An error text about a duplicate patient selects a specific
									// message; any other error shows the general failure.
									if (errMsg.contains("不可重复添加患者")) {
										ToastUtil.showMessage(R.string.consult_patient_add_fail_because_exit);
									}else{
										ToastUtil.showMessage(R.string.consult_patient_add_fail);
									}
								}
								mHandler.sendEmptyMessage(0);
							}
						});
					}
				}
			});
		}
		// Runs after either branch above, so a non-doctor never sees the button.
		if(!isDoctor){
			mBtnAdd.setVisibility(View.GONE);
		}
		mIvHead = (ImageView) findViewById(R.id.head);

		mIvSex = (ImageView) findViewById(R.id.sex);

		mTvName = (TextView) findViewById(R.id.name);

		mTvMedicalHistory = (TextView) findViewById(R.id.tv_medical_history);

		mTvAllergyHistory =  (TextView) findViewById(R.id.tv_allergic_history);

		inflate(user);
	}
	
	private void inflate(Patient user){
		// PatientCtl fills the head, name, sex, medical history and allergy history from the
		// patient; a null patient leaves them unset.
		if(user != null){
			PatientCtl ctl = new PatientCtl(user);
			ctl.setContext(this);
			ctl.inflateHead(mIvHead);
			ctl.inflateName(mTvName);
			ctl.infalteSex(mIvSex);
			ctl.inflateMedicalHistory(mTvMedicalHistory);
			ctl.inflateAllergyHistory(mTvAllergyHistory);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
