/*
 * Second registration step: it takes the mobile number and verification code from the launching
 * intent, collects a password, and submits all three through ContactService. Typing toggles the
 * clear icon and the register button. getRegister adds the terms checkbox and length checks before
 * any request goes out. onUpdateUI receives the returned ClientAuthInfo, stores it in SQLite, the
 * application object and preferences, then opens PerfectIndividualDataActivity and closes this
 * screen.
 */
package com.rentarix.icall.consult.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.core.ContactService;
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

public class RegisterInputPasswordActivity extends WrapperActivity {
	
	private EditText mPwd;
	private ImageView mPwdDel;
	private CheckBox mBox;
	private Button mServicePro;
	private Button mRegisterBtn;
	
	
	/**
	 * Intent extra keys. Callers must supply both the mobile number and the verification code,
	 * because they are read once in onCreate and sent unchanged with the password.
	 */
	public static final String MOBILE = "mobile";
	public static final String VERIFY_CODE = "verifyCode";
	
	private String mMobile;
	private String mVerifyCode;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_register_input_pwd;
	}
	
	@Override
	protected void initView() {
		setActionbarTitle(R.string.regist);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finishing so it does not stay open after this
				// screen closes.
				hideSoftKeyboard();
				finish();
			}
		});
		setActionbarMenuViewEnable(false);
	}
	
	@Override
	protected void onUpdateUI(Document document) throws Exception {
		if(document.getRequestKey() == "101011"){
			
			// The cast assumes the document is a ClientAuthInfo. An empty user id falls back to
			// the mobile number entered on the previous step.
			ClientAuthInfo clientAuthInfo = (ClientAuthInfo) document;
			if(TextUtils.isEmpty(clientAuthInfo.getUserid())) {
				clientAuthInfo.setUserid(mMobile);
			}
			
			// The stored registration mobile is read before it is overwritten with mMobile further
			// down, so isPreUser compares the previous number with the new one.
			String validationPhone = CCPPreferences.getSharedPreferences().getString(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(),
					(String)CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getDefaultValue());
			CCPAppManager.isPreUser(validationPhone, mMobile);
			// The auth info is saved to SQLite and held by the application before the preferences
			// are written and the next screen starts.
			SQLiteManager.getInstance().saveTableAfterAuth(clientAuthInfo);
			CASApplication.getInstance().setClientAuthInfo(clientAuthInfo);
			Global.IsActive = true;
			try {
				CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE, Global.IsActive, true);
				CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE, mMobile, true);
				if(mPwd.getText().toString() != null) {
					// The password is never stored as typed: it goes through
					// GenerateUtils.cryptosPass and is saved under the contact-backup validation
					// key.
					String pwd = GenerateUtils.cryptosPass(mPwd.getText().toString());
					CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_CONTACT_BACKUP_VALIDATE, pwd, true);
				}
			} catch (InvalidClassException e) {
			}
			
			CCPAppManager.handleActiveAction(this,clientAuthInfo);
			startActivity(new Intent(this, PerfectIndividualDataActivity.class));
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMobile = getIntent().getStringExtra(MOBILE);
		mVerifyCode = getIntent().getStringExtra(VERIFY_CODE);
		
		// Runs after the extras are read, so the click handlers below can use mMobile and
		// mVerifyCode.
		initView(this);
	}
	
	private void initView(Context context) {
		mPwd = (EditText) findViewById(R.id.ip_pwd);
		mPwdDel = (ImageView) findViewById(R.id.ip_pwd_del);
		mBox = (CheckBox) findViewById(R.id.ip_check);
		mServicePro = (Button) findViewById(R.id.ip_service_pro);
		mRegisterBtn = (Button) findViewById(R.id.ip_register);
		
		mPwdDel.setVisibility(View.INVISIBLE);
		
		// The watcher only decides whether the clear icon shows and the button is enabled. Any
		// non-empty text, even one character, enables it; length rules are enforced later in
		// getRegister.
		mPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mPwd.getText() != null && mPwd.getText().toString().length() > 0) {
					mPwdDel.setVisibility(View.VISIBLE);
					mRegisterBtn.setEnabled(true);
				} else {
					mPwdDel.setVisibility(View.INVISIBLE);
					mRegisterBtn.setEnabled(false);
				}
			}
		});
		
		mPwdDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which hides this icon and disables the
				// register button again.
				mPwd.setText("");
			}
		});
		
		mServicePro.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CCPAppManager.startServiceProWebActivity(RegisterInputPasswordActivity.this);
			}
		});
		
		mRegisterBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getRegister();
			}
		});
	}
	
	/**
	 * Checks run in order. An unchecked terms box shows one toast. A length outside 6 to 14
	 * characters, for example 5 or 15, shows another. Only a password of 6 to 14 characters
	 * reaches ContactService.
	 */
	private void getRegister() {
		if(mBox.isChecked() == false) {
			ToastUtil.showMessage(R.string.check_service_pro);
		} else {
			if (mPwd.getText() == null ||  mPwd.getText().toString().length() < 6 || mPwd.getText().toString().length() > 14) {
				ToastUtil.showMessage(R.string.input_pwd);
				return;
			}
			ContactService.getInstance().handleRegisterVerify(this, mMobile, mVerifyCode, mPwd.getText().toString() , 0);
		}
	}
	
}
