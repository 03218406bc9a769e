package com.rentarix.icall.consult.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.ResDuty;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.HashMap;

/**
 * Binding the doctor's authentication: name, hospital, department, duty, ID card and
 * practising-certificate numbers are sent for review (saveDoctor); the server's answer is shown.
 */
public class DoctorRegister extends AbstractActivity implements View.OnClickListener {
	private EditText mName, mHospital, mDepart, mIdCard, mDocNum;
	private TextView mDuty;
	private ResDuty mSelectedDuty;
	private Handler mMain = new Handler(Looper.getMainLooper());

	@Override
	protected int getLayoutID() {
		return R.layout.consult_doctor_register;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.doctor_register_title, true, false);
		mName = (EditText) findViewById(R.id.et_name);
		mHospital = (EditText) findViewById(R.id.et_hospital);
		mDepart = (EditText) findViewById(R.id.et_depart);
		mDuty = (TextView) findViewById(R.id.tv_duty);
		mIdCard = (EditText) findViewById(R.id.et_id_card);
		mDocNum = (EditText) findViewById(R.id.et_doc_num);
		mDuty.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_duty:
			final ResDuty[] dutys = ResDuty.getDutys();
			String[] names = new String[dutys.length];
			for (int i = 0; i < dutys.length; i++) {
				names[i] = dutys[i].getName();
			}
			new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSelectedDuty = dutys[which];
					mDuty.setText(mSelectedDuty.getName());
				}
			}).show();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String name = mName.getText().toString().trim();
		String hospital = mHospital.getText().toString().trim();
		String depart = mDepart.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(hospital) || TextUtils.isEmpty(depart)
				|| mSelectedDuty == null) {
			ToastUtil.showMessage(R.string.doctor_register_incomplete);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", Global.getPhoneNum());
		params.put("name", name);
		params.put("hosName", hospital);
		params.put("depart", depart);
		params.put("duty", mSelectedDuty.getId());
		params.put("idCard", mIdCard.getText().toString().trim());
		params.put("docNum", mDocNum.getText().toString().trim());
		showLoadingDialog();
		HttpsConnect2.getInstance().request(SCRequest.DOCTOR_AUTHOR, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				String msg;
				boolean ok = false;
				try {
					ok = SCParser.CODE_SUCCESS.equals(SCParser.getCode(request.getContent()));
					msg = SCParser.getSaveDoctor(request.getContent());
				} catch (Exception e) {
					msg = e.toString();
				}
				done(ok, msg);
			}

			@Override
			public void onError(String reason) {
				done(false, reason);
			}
		});
	}

	private void done(final boolean ok, final String msg) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
				ToastUtil.showMessage(msg);
				if (ok) {
					finish();
				}
			}
		});
	}
}
