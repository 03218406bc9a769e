package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.util.HashMap;

/**
 * Adding a patient by hand: name, phone, sex, department and histories are saved as the doctor's
 * patient of the add type (in / out / "") given by DoctorAddSickActivity.
 */
public class PatientNewActivity extends AbstractActivity {
	private static final int MENU_SAVE = 1;
	private EditText mName, mPhone, mDepart, mSickHistory, mSensHistory;
	private RadioGroup mSex;
	private Handler mMain = new Handler(Looper.getMainLooper());

	@Override
	protected int getLayoutID() {
		return R.layout.consult_patient_new;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.consult_patient_new, true, false);
		mName = (EditText) findViewById(R.id.et_name);
		mPhone = (EditText) findViewById(R.id.et_phone);
		mSex = (RadioGroup) findViewById(R.id.rg_sex);
		mDepart = (EditText) findViewById(R.id.et_depart);
		mSickHistory = (EditText) findViewById(R.id.et_sick_history);
		mSensHistory = (EditText) findViewById(R.id.et_sens_history);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.app_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case MENU_SAVE:
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void save() {
		String name = mName.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showMessage(R.string.consult_patient_name_empty);
			return;
		}
		if (!CheckUtil.checkMDN(phone)) {
			ToastUtil.showMessage(R.string.assistant_phone_error);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorPhone", Global.getPhoneNum());
		params.put("sickPhone", phone);
		params.put("name", name);
		params.put("sex", mSex.getCheckedRadioButtonId() == R.id.rb_female ? "1" : "0");
		params.put("depart", mDepart.getText().toString().trim());
		params.put("sickHistory", mSickHistory.getText().toString().trim());
		params.put("sensHistory", mSensHistory.getText().toString().trim());
		String type = getIntent().getStringExtra(DoctorAddSickActivity.INTENT_PARAM_TYPE);
		params.put("type", type == null ? "" : type);
		showLoadingDialog();
		HttpsConnect2.getInstance().request(SCRequest.SAVESICK, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				String code = null;
				String description = null;
				try {
					code = SCParser.getCode(request.getContent());
					description = SCParser.getKeyV("description", request.getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				done(SCParser.CODE_SUCCESS.equals(code), description);
			}

			@Override
			public void onError(String reason) {
				done(false, reason);
			}
		});
	}

	private void done(final boolean ok, final String description) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
				if (ok) {
					ToastUtil.showMessage(R.string.consult_patient_add_success);
					sendBroadcast(new Intent(SCIntent.ACTION_UPDATE_PATIENT_UI));
					finish();
				} else if (description != null && description.contains("不可重复添加患者")) {
					ToastUtil.showMessage(R.string.consult_patient_add_fail_because_exit);
				} else {
					ToastUtil.showMessage(R.string.consult_patient_add_fail);
				}
			}
		});
	}
}
