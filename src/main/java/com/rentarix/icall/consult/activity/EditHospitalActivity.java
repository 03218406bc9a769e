/*
 * Lets the user set their hospital name, which is stored only in the local user table with no
 * server request. onResume rereads the application's user each time the screen comes to the front
 * and refills the area label and the hospital field from it. layoutArea opens
 * ProvinceSelectActivity with request code 1003, and txtRight saves the typed name and closes the
 * screen.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.ToastUtil;

public class EditHospitalActivity extends AbstractActivity implements View.OnClickListener{

	private TextView mTxtArea;
	private EditText mEtHospital;
	private User mCurUser;
	private final int INT_SELECT_PROVINCE = 1003;
	
	@Override
	protected int getLayoutID() {
		return R.layout.layout_edit_hospital;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutArea).setOnClickListener(this);
		findViewById(R.id.txtRight).setOnClickListener(this);
		
		mTxtArea = (TextView) findViewById(R.id.txtArea);
		mEtHospital = (EditText) findViewById(R.id.editHospital);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mCurUser = CASApplication.getInstance().getUserInfo();
		// Province and city names are joined with no separator, and a null or empty part becomes
		// "" rather than "null", so a province with no city shows just the province. Because this
		// runs on every resume, unsaved text in the hospital field is replaced by the stored
		// value.
		mTxtArea.setText((TextUtils.isEmpty(mCurUser.getpName()) ? "" : mCurUser.getpName())
				+ (TextUtils.isEmpty(mCurUser.getCityName()) ? "" : mCurUser.getCityName()));
		mEtHospital.setText(mCurUser.getHospital());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;
			
		case R.id.txtRight:
			String hospital = mEtHospital.getText().toString();
			if(TextUtils.isEmpty(hospital)){
				ToastUtil.showMessage("请输入医院名称");
				return;
			}
			mCurUser.setHospital(hospital);
			UserSQLManager.getInstance().updateOrInsertUser(mCurUser);
			EditHospitalActivity.this.finish();
			break;
			
		case R.id.layoutArea:
			Intent intent = new Intent(this, ProvinceSelectActivity.class);
			startActivityForResult(intent, INT_SELECT_PROVINCE);
			break;
		}
	}

}
