/*
 * Drives mobile-and-password sign-in. The login button checks the input and hands it to
 * ContactService for server verification. A matching document in onUpdateUI then posts WHAT_LOGIN
 * to mPost, which saves the returned auth data and credentials and opens LauncherUI. The
 * is-register broadcast instead makes the handler ask HttpsConnect2 whether mUserName is
 * registered, then offers registration or password recovery. mUserName and mUserPwd are shared by
 * the click handlers, the handler and the account-change check, so they must hold the typed values
 * before any request is sent.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.WrapperActivity;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.consult.view.MobileInputView;
import com.rentarix.icall.consult.view.PasswordInputView;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.LauncherUI;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.GenerateUtils;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.QuitCleanData;
import com.rentarix.icall.utils.ToastUtil;

import java.io.InvalidClassException;

/**
 * 登陆界面
 * <P>
 * </P>
 */
public class LoginPageActivity extends WrapperActivity {
    private ImageView mIcon, mPhoto;
    private TextView mName;
    private LinearLayout mTopContent;
    private TextView mSwitchBtn, mForgetPwd;
    private MobileInputView mMobileInputView;
    private PasswordInputView mPwdInputView;
    private EditText mMobile, mPwd;
    private CCPAlertDialog mLogoutDialog;

    private Button mLoginBtn,mRegisterBtn,mIdentityCodeBtn;

    /**
     * Starts false; switchAccount flips it, so the first tap clears the form and the next tap
     * restores the saved account.
     */
    private boolean isSwitchAccount = false;
    private String mUserName,mUserPwd;
    private User mUser;

    
    @Override
    protected int getLayoutID() {
        return R.layout.activity_login_page;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the action that handleReceive checks, so a register-status broadcast can
        // start the WHAT_IS_REGISTER query.
        register(new String[]{"com.rentarix.icall.intent.ACTION_IS_REGISTER"});
        initView(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open progress dialog so none outlives the activity.
        dismiss();
    }
    
    /** 处理广播事件 */
    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        if(intent != null 
                && intent.getAction().equals("com.rentarix.icall.intent.ACTION_IS_REGISTER")) {
            // Defers the query to the handler, so the progress dialog and network call start from
            // handleMessage rather than from the receiver.
            mPost.sendEmptyMessage(WHAT_IS_REGISTER);
        }
    }
    
    private CustomProgressDialog mDialog;
    private boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
    
    private void show() {
        // Creates a new dialog on each call; dismiss drops the reference so isShowing is false
        // until the next show.
        mDialog = CustomProgressDialog.createDialog(this);
        mDialog.show();
    }
    
    private void dismiss() {
        if(isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /**
     * Message codes for mPost: WHAT_LOGIN completes a verified login, WHAT_IS_REGISTER starts the
     * registration query, and the other three close the progress dialog and report that query's
     * outcome.
     */
    private static final int WHAT_LOGIN = 0,WHAT_USERINFO_ERROR = 1,WHAT_NOT_REGISTER = 2,
            WHAT_REGISTER = 3,WHAT_IS_REGISTER = 4;
    @SuppressLint("HandlerLeak")
    private Handler mPost = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_LOGIN:
                try {
                    // Falls back to the typed mobile number when the returned auth info has no
                    // user id, so the saved tables and preferences always carry an id.
                    if(TextUtils.isEmpty(clientAuth.getUserid())) {
                        clientAuth.setUserid(mUserName);
                    }
                    
                    SQLiteManager.getInstance().saveTableAfterAuth(clientAuth);
                    
                    //保存开户信息
                    CASApplication.getInstance().setClientAuthInfo(clientAuth);
                    Global.IsActive = true;
                    // Persists the active flag, the mobile number and the password, which
                    // getUserName and getUserPwd read to prefill the form on the next launch.
                    CCPPreferences.savePreference(
                            CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE,
                            Global.IsActive, true);
                    CCPPreferences.savePreference(
                            CCPPreferenceSettings.SETTINGS_REGIST_MOBILE,
                            mUserName, true);
                    CCPPreferences.savePreference(
                            CCPPreferenceSettings.SETTINGS_LOGIN_PASSWORD,
                            mUserPwd, true);


                    /** 存入联系人备份密码 */
                    String cryPass = GenerateUtils.cryptosPass(mPwd.getText().toString());
                    // Stores a value derived by GenerateUtils.cryptosPass from the password field
                    // for contact backup validation.
                    CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_CONTACT_BACKUP_VALIDATE,cryPass, true);
                    
                    CCPAppManager.handleActiveAction(LoginPageActivity.this, clientAuth);
                    newIntentLauncherUI();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the save steps throw InvalidClassException; if they throw,
                // LauncherUI is not started.
                finish();
                break;
            case WHAT_USERINFO_ERROR:
                dismiss();
                ToastUtil.showMessage(R.string.login_err_title);
                break;
            case WHAT_NOT_REGISTER:
                dismiss();
                showAlertDialog(R.string.not_register, R.string.app_yes);
                break;
            case WHAT_REGISTER:
                dismiss();
                showAlertDialog(R.string.retrieve_pwd, R.string.reg_forgetpwd_ccp);
                break;
            case WHAT_IS_REGISTER:
                show();
                req.isRegister(mUserName, new HttpResponse() {
                    @Override
                    public void onSuccess(SCRequest response) {
                        JSONResultField result = SCParser.getJSONResult(response.getContent());
                        // A result of "0" leads to the not-registered dialog; any other value
                        // leads to the password-recovery dialog.
                        if(result.getResult().equals("0")) {
                            mPost.sendEmptyMessage(WHAT_NOT_REGISTER);
                        } else {
                            mPost.sendEmptyMessage(WHAT_REGISTER);
                        }
                    }
    
                    @Override
                    public void onError(String reason) {
                        // Any network failure only shows the generic login error toast.
                        mPost.sendEmptyMessage(WHAT_USERINFO_ERROR);
                    }
                });
                break;
            }
        }
    };
    
    /**
     * 初始化View
     * @param context
     */
    private void initView(Context context) {
        mIcon = (ImageView) findViewById(R.id.lp_icon);
        mPhoto = (ImageView) findViewById(R.id.lp_photo);
        mName = (TextView) findViewById(R.id.lp_name);
        mTopContent = (LinearLayout) findViewById(R.id.lp_content);
        mMobileInputView = (MobileInputView) findViewById(R.id.lp_mobile);
        mPwdInputView = (PasswordInputView) findViewById(R.id.lp_pwd);
        mMobile = mMobileInputView.getMobileInputView();
        mPwd = mPwdInputView.getPwdInputView();

        mLoginBtn = (Button) findViewById(R.id.lp_login);
        mIdentityCodeBtn = (Button) findViewById(R.id.lp_identity_code);
        mRegisterBtn = (Button) findViewById(R.id.lp_register);
        
        mForgetPwd = (TextView) findViewById(R.id.forget_pwd);
        mSwitchBtn = (TextView) findViewById(R.id.lp_switch);
        
        
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                
                mUserName = mMobile.getText().toString().trim();
                mUserPwd = mPwd.getText().toString().trim();

                // Rejects input before any request: the mobile number must pass CheckUtil.checkMDN
                // and the trimmed password must be 6 to 14 characters, so "12345" is refused and
                // "123456" passes.
                if(!CheckUtil.checkMDN(mUserName)) {
                    ToastUtil.showMessage(R.string.regbymobile_reg_mobile_format_err_msg);
                    return;
                } else if(mUserPwd == null || mUserPwd.length() < 6 || mUserPwd.length() > 14) {
                    ToastUtil.showMessage(R.string.pwd_error);
                    return;
                }
                
                hideSoftKeyboard();
                
                mUserName = mMobile.getText().toString().trim();
                mUserPwd = mPwd.getText().toString().trim();
                
                // Sends the values just read in the click handler to the server; the outcome comes
                // back through onUpdateUI or onError.
                handleRequest();
                
            }
        });
        
        mIdentityCodeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Purpose codes passed to LoginIdentifyingCodeActivity: 1 here, 0 for register and
                // 2 for forgotten password.
                newIntent(1);
            }
        });
        
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                newIntent(0);
            }
        });
        
        mForgetPwd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                newIntent(2);
            }
        });
        
        
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        
        mUserName = getUserName();
        mUserPwd = getUserPwd();
        // With no saved mobile number the screen shows the app icon and hides the profile block
        // and switch button; otherwise it shows the saved profile and fills the form.
        if(TextUtils.isEmpty(mUserName)) {
            mTopContent.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            mSwitchBtn.setVisibility(View.GONE);
        } else {
            mTopContent.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.GONE);
            mSwitchBtn.setVisibility(View.VISIBLE);
            
            updateView();
            isSwitchAccount = false;
        }
    }
    
    private String getUserPwd() {
        // Reads the password saved after the last successful login, falling back to the setting's
        // default value.
        return CCPPreferences.getSharedPreferences().getString(
                CCPPreferenceSettings.SETTINGS_LOGIN_PASSWORD.getId(),
                (String) CCPPreferenceSettings.SETTINGS_LOGIN_PASSWORD.getDefaultValue());
    }
    
    private String getUserName() {
        return CCPPreferences.getSharedPreferences().getString(
                CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(),
                (String) CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getDefaultValue());
    }

    private ClientAuthInfo clientAuth;
    @Override
    protected void onUpdateUI(Document document) throws Exception {
        // Only the login verification result triggers the login steps; other documents are ignored
        // here.
        if(document.getRequestKey() == "101011") {
            clientAuth = (ClientAuthInfo) document;
            //清除切换手机号前的数据
            switchAccountNumberClean();
            mPost.sendEmptyMessage(WHAT_LOGIN);
        }
    }
    
    @Override
    public void onError(String requestKey, Exception ex) {
        super.onError(requestKey, ex);
        // Closes the connection progress for any failed request, so the user can try again.
        closeConnectionProgress();
    }

    private void handleRequest(){
        //请求后台验证
        ContactService.getInstance().doRegisterVerify(LoginPageActivity.this, mUserName, null, mUserPwd, 1);
    }
    
    private HttpsConnect2 req = HttpsConnect2.getInstance();
    /**
     * Starts the verification-code screen for the given purpose and finishes this activity, so
     * back does not return here.
     */
    private void newIntent(int loginType) {
        Intent i = new Intent(LoginPageActivity.this, LoginIdentifyingCodeActivity.class);
        i.putExtra("mobileVerifyPurpose", loginType);
        startActivity(i);
        finish();
    }
    
    private void updateView() {
        // Fills the profile block from the cached user; if none is cached, only the two input
        // fields are prefilled.
        mUser = CASApplication.getInstance().getUserInfo();
        if(mUser == null) {
            new RuntimeException(" user info is null");
        } else {
            mName.setText(mUser.getUserName());
            // Loads the avatar into mPhoto, with default_head as the fallback image.
            DownLoadManager.excute().downAvatar(mUser.getPhoto(), mPhoto, R.drawable.default_head);
        }
        mMobile.setText(mUserName);
        mPwd.setText(mUserPwd);
    }
    
    private void switchAccount() {
        if(isSwitchAccount) {
            isSwitchAccount = false;
            mTopContent.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.GONE);
            // Restores the stored account when leaving switch mode; entering it clears both fields
            // for a different number.
            mMobile.setText(getUserName());
            mPwd.setText(getUserPwd());
        } else {
            isSwitchAccount = true;
            mTopContent.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            mMobile.setText("");
            mPwd.setText("");
            
        }
    }
    
    private void showAlertDialog(int messageId, final int posId) {
        CCPAlertBuilder alertBuilder = new CCPAlertBuilder(LoginPageActivity.this);
        alertBuilder.setMessage(messageId);
        alertBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mLogoutDialog is assigned below, before the dialog is shown, so it is set by the
                // time this button can be tapped.
                mLogoutDialog.dismiss();
            }
        });

        alertBuilder.setPositiveButton(posId,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive label chooses the target: reg_forgetpwd_ccp opens password recovery
                // (2); app_yes, used by WHAT_NOT_REGISTER, opens registration (0).
                if(posId == R.string.reg_forgetpwd_ccp) {
                    newIntent(2);
                } else {
                    newIntent(0);
                    
                }
            }
        });

        mLogoutDialog = alertBuilder.create();
        mLogoutDialog.show();
    }
    
    /**
     * 启动主界面
     */
    private void newIntentLauncherUI()
    {
        Intent intent = new Intent(this, LauncherUI.class);
		
		// Passes the active flag that WHAT_LOGIN has just set to true.
		intent.putExtra(
                CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(),
                Global.IsActive);
        startActivity(intent);

    }
    
    /** 拦截后退键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the activity on back, then lets the base class handle the key as usual.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        // Hides the action bar; the Context overload called from onCreate does the view wiring.
        setActionbarShow(false);
    }
    
    /**
     * 保存在此方法中的数据, 保存过程是:判断之前保存的手机号与现在输入的手机号是否一致,
     * 如果不一致,则将之前的数据的清除,只保存切换手机号之后的数据
     */
    private void switchAccountNumberClean() {
        String lastMomber = getUserName();
        // Clears the previous account's local data only when a different mobile number logs in;
        // logging in again with the same number keeps it.
        if(!mUserName.equals(lastMomber)) {
            QuitCleanData.SwitchAccountNumberClean();
        }
    }
}
