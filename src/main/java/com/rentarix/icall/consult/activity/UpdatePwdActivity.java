/*
 * Shows a form where the user sets a new password after verification. onCreate reads the mobile
 * number and verification code from the launching intent and wires up the fields. The update
 * button runs a validation chain that stops at the first failure and shows a dialog for it; only
 * input that passes every check is sent through ContactService.doUpdatePwd. When the base class
 * delivers a response with request key "201036", onUpdateUI shows a toast, saves the mobile number
 * and a derived form of the new password to preferences, and closes the screen.
 */
package com.rentarix.icall.consult.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.base.DialogManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.ToastUtil;

/**
 * 更新密码
*/
public class UpdatePwdActivity extends WrapperActivity{

	private EditText mPwd;
	private ImageView mPwdDel;
	private EditText mTwoPwd;
	private ImageView mTwoPwdDel;
	private Button mUpdateBtn;
	/**
	 * Filled from the intent extras keyed by VERIFY_CODE and MOBILE; either stays null if the
	 * caller did not supply it.
	 */
	private String mVerifyCode;
	private String mMobile;
	/**
	 * Set by handleUpdatePassword on each button press and read again in onUpdateUI, so the saved
	 * value is the password that was last validated and submitted.
	 */
	private String mPassword;
	private String mConfirmPassword;
	public static final String VERIFY_CODE = "verifyCode";
	public static final String MOBILE = "mobile";

	@Override
    protected void onUpdateUI(Document doc) throws Exception {
		// Documents with any other request key are ignored here.
		if("201036".equals(doc.getRequestKey())){
			ToastUtil.showMessage("重置密码成功");
			CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE, mMobile, true);
			// Any NUL characters are removed from the cryptosPass result before it is stored.
			String encryptedPassword = GenerateUtils.cryptosPass(mPassword).replace("\0", "");
			CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_CONTACT_BACKUP_VALIDATE, encryptedPassword, true);
			finish();
		}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mMobile = getIntent().getStringExtra(MOBILE);
    	mVerifyCode = getIntent().getStringExtra(VERIFY_CODE);
    	initView(this);
    }
    
    private void initView(Context context){
    	mPwd = (EditText)findViewById(R.id.up_pwd);
    	mPwdDel = (ImageView)findViewById(R.id.up_pwd_del);
    	mTwoPwd = (EditText)findViewById(R.id.up_two_pwd);
    	mTwoPwdDel = (ImageView)findViewById(R.id.up_two_pwd_del);
    	mUpdateBtn = (Button) findViewById(R.id.up_update);
    	
    	// Both clear icons start hidden because the fields start empty; the watchers below show
    	// each icon only while its field holds text.
    	mPwdDel.setVisibility(View.INVISIBLE);
		mTwoPwdDel.setVisibility(View.INVISIBLE);
		
		mPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged also fires after setText(""), so tapping the clear icon empties
				// the field and hides the icon again.
				if(mPwd.getText() != null
						&& mPwd.getText().toString().length()>0){
					mPwdDel.setVisibility(View.VISIBLE);
				}else{
					mPwdDel.setVisibility(View.INVISIBLE);
				}
			}});
		
		mPwdDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPwd.setText("");
			}
		});
		
		mTwoPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			@Override
			public void afterTextChanged(Editable s) {
				if(mTwoPwd.getText() != null
						&& mTwoPwd.getText().toString().length()>0){
					mTwoPwdDel.setVisibility(View.VISIBLE);
				}else{
					mTwoPwdDel.setVisibility(View.INVISIBLE);
				}
			}});
		mTwoPwdDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTwoPwd.setText("");
			}
		});
		
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUpdatePwd();
			}
		});
    }
    
    /**
     * 重新设置密码
     */
    private void getUpdatePwd(){
    	// handleUpdatePassword returns true when the input was rejected, so the request is sent
    	// only on false.
    	boolean cancel = handleUpdatePassword();
        if(!cancel){
        	ContactService.getInstance().doUpdatePwd(UpdatePwdActivity.this, mMobile, mVerifyCode, mPassword, 0);
        }
    }
    
    private boolean handleUpdatePassword() {
	      // Starts as true, so every failing branch returns true without assigning it; only the
	      // final branch clears it.
	      boolean cancel = true;
	      mPassword = mPwd.getText().toString();
	      mConfirmPassword = mTwoPwd.getText().toString();
	      if (TextUtils.isEmpty(mPassword)) {
	    	  DialogManager.showDialog(UpdatePwdActivity.this, R.string.regbymobile_reg_setpwd_alert_title, R.string.verify_password_null_tip, false);
	      } else if(!mPassword.equals(mConfirmPassword)){
	    	  this.handleCheckPassword(1);
	      }else if(mPassword.length() > 14) {
	    	  handleCheckPassword(2);
	      }else if(GenerateUtils.checkChar(mPassword)){
		       DialogManager.showDialog(UpdatePwdActivity.this, R.string.regbymobile_reg_setpwd_alert_title, R.string.verify_password_using_chinese, false);
	      }else if(!GenerateUtils.checkPasswordLengthLimit(mPassword)){
	    	  handleCheckPassword(4);
	      }else{
	    	  cancel = false;
	    	  // The keyboard is hidden only when the input passes, before the request goes out.
	    	  hideSoftKeyboard();
	      }
	      return cancel;
    }

    private void handleCheckPassword(int key) {
	      // A key with no matching case shows nothing.
	      switch (key) {
	      case 1:
	    	  	DialogManager.showDialog(UpdatePwdActivity.this, R.string.regbymobile_reg_setpwd_alert_title, R.string.regbymobile_reg_setpwd_alert_diff, false);
	            break;
	      case 2:
	    	  	DialogManager.showDialog(UpdatePwdActivity.this, R.string.regbymobile_reg_setpwd_alert_title, R.string.regbymobile_reg_setpwd_alert_more_byte, false);
	            break;
	      case 3:
	    	  	DialogManager.showDialog(UpdatePwdActivity.this, R.string.app_err_reg_title, R.string.verify_password_all_num_tip, false);
	            break;
	      case 4:
	    	  	DialogManager.showDialog(UpdatePwdActivity.this, R.string.app_err_reg_title, R.string.verify_password_tip, false);
	            break;
	      }
    }
    
	@Override
	protected int getLayoutID() {
		return R.layout.activity_update_pwd;
	}

	@Override
	protected void initView() {
		// The home view hides the keyboard before finishing, so it does not stay open over the
		// previous screen.
		setActionbarTitle(R.string.update_pwd);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						finish();
					}
				});
		this.setActionbarMenuViewEnable(false);
	}
}
