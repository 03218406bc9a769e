/*
 * Lets the user edit their address, saving it to the server first and then locally. bindView fills
 * the field from the application's current user, and tapping txtRight runs save. save sends the
 * text through HttpsConnect2. Only when the parsed result is 1 does it write the new address into
 * the user object and the local user table, then close the screen. A failure or a network error
 * leaves the stored user untouched and keeps the screen open.
 */
package com.rentarix.icall.consult.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.UpdateResult;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.ToastUtil;

public class EditAddressActivity extends AbstractActivity implements View.OnClickListener{
	
	private EditText mEditAddress;
	private User mCurUser;
	private CustomProgressDialog mPDialog;
	
	@Override
	protected int getLayoutID() {
		return R.layout.layout_edit_address;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		mCurUser = CASApplication.getInstance().getUserInfo();
		mEditAddress = (EditText) findViewById(R.id.editAddress);
		// Created once here and shown by save. Both callbacks dismiss it first, so the dialog
		// closes however the request ends.
		mPDialog = CustomProgressDialog.createDialog(this, true);
		
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.txtRight).setOnClickListener(this);
		if(mCurUser != null){
			mEditAddress.setText(mCurUser.getAddress());
		}
	}
	
	private void save(){
		final String userId = mCurUser.getUserId();
		final String nameValue = mEditAddress.getText().toString();
		// The text is not trimmed, so a value made only of spaces passes this check and is sent.
		if(TextUtils.isEmpty(nameValue)){
			ToastUtil.showMessage("请输入地址");
			return;
		}
		mPDialog.show();
		HttpsConnect2.getInstance().updateAddress(String.valueOf(userId), nameValue, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				if(mPDialog != null){
					mPDialog.dismiss();
				}
				// Only result 1 counts as success. Any other value shows the failure toast and
				// leaves the screen open for another try.
				UpdateResult result = SCParser.getUpdateResult(response.getContent());
				if(result.getResult() == 1){
					mCurUser.setAddress(nameValue);
					UserSQLManager.getInstance().updateOrInsertUser(mCurUser);
					ToastUtil.showMessage("修改成功");
					EditAddressActivity.this.finish();
				}else{
					ToastUtil.showMessage("修改失败");
				}
			}

			@Override
			public void onError(String reason) {
				if(mPDialog != null){
					mPDialog.dismiss();
				}
				ToastUtil.showMessage("修改失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;
			
		case R.id.txtRight:
			save();
			break;
		}
	}

}
