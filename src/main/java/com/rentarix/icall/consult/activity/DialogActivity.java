/*
 * Dialog screen offering two choices: exit the app or log in again. Exit kills the current
 * process. Re-login reads the mobile number and password saved in preferences, shows a progress
 * dialog and calls ContactService.doRegisterVerify with this activity as its UICallback. On a
 * ClientAuthInfo reply, onProcess stores the auth data, re-saves the credentials, activates the
 * session and starts the VoIP helper before finishing. On error the dialog stays open so the user
 * can retry.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.core.UICallback;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

import java.io.InvalidClassException;

public class DialogActivity extends Activity implements View.OnClickListener, UICallback {
	private String mUsername;
	private String mPassword;
	private CustomProgressDialog mProgressDislog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_exit);
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnRelogin).setOnClickListener(this);

		mProgressDislog = CustomProgressDialog.createDialog(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnExit:
			try {
				// Ends the whole process immediately instead of finishing only this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case R.id.btnRelogin:
			mUsername = CCPPreferences.getSharedPreferences().getString(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(), (String) CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getDefaultValue());
			mPassword = CCPPreferences.getSharedPreferences().getString(CCPPreferenceSettings.SETTINGS_LOGIN_PASSWORD.getId(), (String) CCPPreferenceSettings.SETTINGS_LOGIN_PASSWORD.getDefaultValue());
			// Without both saved values no request is sent, and the user is told to exit instead.
			if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
				ToastUtil.showMessage("账号信息保存异常，请点击退出!");
				return;
			} else {
				mProgressDislog.show();
				ContactService.getInstance().doRegisterVerify(this, mUsername, null, mPassword, 1);
			}
			break;
		}
	}

	/**
	 * The three progress callbacks are empty; this screen uses its own progress dialog instead.
	 */
	@Override
	public void showConnectionProgress(int progressStyle, String taskName) {
	}

	@Override
	public void closeConnectionProgress() {
	}

	@Override
	public void notifyProgress(String msg, int progress) {
	}

	@Override
	public void onProcess(Document document) {
		// The dialog is closed first so it never outlives the activity, which finishes below for
		// any document type.
		closeProgressDialog();
		if (document instanceof ClientAuthInfo) {
			ClientAuthInfo clientAuth = (ClientAuthInfo) document;
			if (TextUtils.isEmpty(clientAuth.getUserid())) {
				// Falls back to the mobile number used for login when the server returns no user
				// id.
				clientAuth.setUserid(mUsername);
			}
			// Auth data is saved to SQLite and reloaded into the application before the
			// preferences and activation steps depend on it.
			SQLiteManager.getInstance().saveTableAfterAuth(clientAuth);
			CASApplication.getInstance().initClientAuthInfo();
			// 初始化成功后 开始登陆
			try {
				CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE, Global.IsActive, true);
				CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE, mUsername, true);
				CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_LOGIN_PASSWORD, mPassword, true);
				// The derived value from GenerateUtils.cryptosPass is stored alongside the plain
				// password.
				String cryPass = GenerateUtils.cryptosPass(mPassword);
				CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_CONTACT_BACKUP_VALIDATE, cryPass, true);

				CCPAppManager.handleActiveAction(this, clientAuth);
				CASApplication.getInstance().initVoipHelper();
			} catch (InvalidClassException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void onError(String key, Exception e) {
		closeProgressDialog();
		// The activity stays open after a failure so the user can press re-login again.
		ToastUtil.showMessage("重新登录失败，请重试!");
	}

	private void closeProgressDialog() {
		if (mProgressDislog != null && mProgressDislog.isShowing()) {
			mProgressDislog.dismiss();
		}
	}

}
