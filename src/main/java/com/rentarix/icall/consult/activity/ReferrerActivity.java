/*
 * Lets the user enter a referrer's phone number, but only while the current user has no recommend
 * id. If one is already set, the input and save button are hidden, and the stored value is shown
 * instead. Saving sends the number along with the user's id. On result 1 the number is stored on
 * the user, written through UserSQLManager, and the screen closes.
 */
package com.rentarix.icall.consult.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.UpdateResult;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.ToastUtil;

/**
 * 推荐人Activity
 *
 */
public class ReferrerActivity extends SLDActivity implements View.OnClickListener {
	private TextView mTxtResPhone;
	private EditText mEditMobile;
	private Button mBtnSave;
	private User mCurUser;
	private CustomProgressDialog mPDialog;
	private HttpsConnect2 mHttp = HttpsConnect2.getInstance();
	@Override
	protected int getLayoutID() {
		return R.layout.layout_referrer;
	}

	@Override
	protected void initView() {
		mCurUser = CASApplication.getInstance().getUserInfo();
		mPDialog = CustomProgressDialog.createDialog(this, true);
		// An empty recommend id selects input mode; otherwise the screen only shows the result and
		// never wires the save button.
		if (TextUtils.isEmpty(mCurUser.getRecommendId())) {
			setActionbarTitle(R.string.referrer);
			mBtnSave = (Button) findViewById(R.id.btnSave);
			mBtnSave.setOnClickListener(this);
			mEditMobile = (EditText) findViewById(R.id.mobile_input);
			mEditMobile.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the save button enabled only while the field holds at least one
					// character.
					if (s.toString().length() == 0) {
						mBtnSave.setEnabled(false);
					} else {
						mBtnSave.setEnabled(true);
					}
				}
			});
		} else{
			setActionbarTitle(R.string.aleardy_referrer);
			findViewById(R.id.layoutInput).setVisibility(View.GONE);
			findViewById(R.id.btnSave).setVisibility(View.GONE);
			findViewById(R.id.layoutResult).setVisibility(View.VISIBLE);
			mTxtResPhone = (TextView) findViewById(R.id.txtPhone);
			String text = "已经填写推荐人~\n" + mCurUser.getRecommendId();
			mTxtResPhone.setText(text);
		}
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setActionbarMenuViewVisible(false);
	}

	private void savaPhone() {
		final String phone = mEditMobile.getText().toString();
		// Guards against empty input a second time, showing a toast, even though the watcher
		// already disables the button for empty text.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showMessage("请输入推荐人的电话号码");
		}else{
			mPDialog.show();
			mHttp.updateReferrerPhone(mCurUser.getUserId(), phone, new HttpResponse() {
				@Override
				public void onSuccess(SCRequest response) {
					// The progress dialog shown before the request is dismissed in both callbacks,
					// so it never stays up after a reply.
					if (mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					String content = response.getContent();
					UpdateResult result = SCParser.getUpdateResult(content);
					// A result of 1 counts as success. The user object and database get the new
					// recommend id only in that case, and any other result shows a failure toast.
					if (result.getResult() == 1) {
						mCurUser.setRecommendId(phone);
						UserSQLManager.getInstance().updateOrInsertUser(mCurUser);
						ToastUtil.showMessage("修改成功");
						finish();
					}else{
						ToastUtil.showMessage("修改失败");
					}
				}
				@Override
				public void onError(String reason) {
					if (mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					// Every request error shows this same message, whatever the reason string
					// says.
					ToastUtil.showMessage("该手机好未注册爱呼健康");
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only btnSave is handled, and it is hidden when a referrer already exists, so savaPhone
		// never runs with mEditMobile unset.
		switch (v.getId()) {
		case R.id.btnSave:
			savaPhone();
			break;
		}
	}
}
