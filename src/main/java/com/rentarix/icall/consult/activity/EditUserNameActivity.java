/*
 * Lets the user edit their display name, saving it to the server and then locally. bindView fills
 * the field from the application's current user, and txtRight calls save. save trims the text and
 * sends it through HttpsConnect2. On a parsed result of 1 it updates the user object and the local
 * user table, then closes the screen. An empty name, any other result or a network error each show
 * a toast and keep the screen open.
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

public class EditUserNameActivity extends AbstractActivity implements View.OnClickListener{
	
	private EditText mEditUsername;
	private User mCurUser;
	private CustomProgressDialog mPDialog;

	@Override
	protected int getLayoutID() {
		return R.layout.layout_edit_username;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.txtRight).setOnClickListener(this);
		
		mCurUser = CASApplication.getInstance().getUserInfo();
		mEditUsername = (EditText) findViewById(R.id.editUsername);
		mEditUsername.setText(mCurUser.getUserName());
		
		mPDialog = CustomProgressDialog.createDialog(this, true);
	}
	
	private void save(){
		final String userId = mCurUser.getUserId();
		// Trimmed before the check, so a name of only spaces is rejected and surrounding spaces
		// are never sent or stored.
		final String nameValue = mEditUsername.getText().toString().trim();
		if(!TextUtils.isEmpty(nameValue)){
			mPDialog.show();
			HttpsConnect2.getInstance().updateUserName(String.valueOf(userId), nameValue, new HttpResponse() {
				@Override
				public void onSuccess(SCRequest response) {
					// Dismissed before the response is parsed, so the dialog closes on both
					// outcomes.
					if(mPDialog != null){
						mPDialog.dismiss();
					}
					UpdateResult result = SCParser.getUpdateResult(response.getContent());
					if(result.getResult() == 1){
						ToastUtil.showMessage("修改成功");
						mCurUser.setUserName(nameValue);
						UserSQLManager.getInstance().updateOrInsertUser(mCurUser);
						EditUserNameActivity.this.finish();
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
		}else{
			ToastUtil.showMessage("姓名不能为空");
		}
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
