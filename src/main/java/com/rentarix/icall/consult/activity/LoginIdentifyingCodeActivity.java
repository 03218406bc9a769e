/*
 * Runs one screen that takes a mobile number and an SMS verification code for one of three
 * purposes, picked by an intent extra: registration (0), SMS login (1) or any other value for a
 * password change. Tapping the get-code button validates the number, asks the server whether it is
 * registered (kept in mLoginType), then asks for a code to be sent and starts a countdown. The
 * main button first reconciles the purpose with the registration state; login then goes through
 * ContactService and returns in onUpdateUI, while registration and password change verify the code
 * with the server and forward it to the next screen. Network callbacks only post message codes to
 * mPost, which does the UI work.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.LauncherUI;
import com.rentarix.icall.ui.account.AuthCodeContentObserver;
import com.rentarix.icall.ui.base.DialogManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.QuitCleanData;
import com.rentarix.icall.utils.ToastUtil;

import java.io.InvalidClassException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码登录
 */
public class LoginIdentifyingCodeActivity extends WrapperActivity {
	/**
	 * 验证码来源具体哪个界面
	 */
	public static final String MOBILE_VERIFY_PURPOSE = "mobileVerifyPurpose";
	/**
	 * 输入手机号和验证码
	 */
	private EditText mMobileInput, mIcInput;
	/**
	 * 获取验证码
	 */
	private Button mGetIc;
	/**
	 * 输入框删除
	 */
	private ImageView mMobileDel;
	/**
	 * 0 means registration, 1 SMS login, and any other value password change. It is sent to the
	 * server by saveCode and passed on to the next screen by newIntent.
	 */
	private int mMobileVerifyPurpose = 0;
	/**
	 * 用户手机号
	 */
	private String mMobileNumber;
	/**
	 * 输入的验证码
	 */
	private String mIdentifyingCode;
	/**
	 * 把登录方式赋给mLoginType
	 */
	private int mLoginType = 0 ,mUserInfoType = 0;
	/**
	 * 登录，下一步
	 */
	private Button mLoginBtn;
	/**
	 * 操作等待
	 */
	private CustomProgressDialog mDialog;
	/**
	 * Set on every countdown tick and cleared by cancleTimer; initTimer starts no new timer while
	 * it is true.
	 */
	private boolean mTimerRunning = false;
	/**
	 * Length of one countdown in seconds; the first countdown text shows this value.
	 */
	private int mTimeLimit = 60;
	/**
	 * Seconds left in the current countdown, reset from mTimeLimit each time a timer starts.
	 */
	private long mTime = 0L;
	/**
	 * Counts finished countdowns; once it passes 3, the get-code button stays disabled, so at most
	 * four codes can be requested from this screen.
	 */
	private int mMobileVerifyNumber = 0;
	private TextView mMobileVerifyCounting;
	/**
	 * 定时器
	 */
	private Timer mTimer;
	/**
	 * 短信监控对象
	 */
	private AuthCodeContentObserver mContentObserver;
	
	/**
	 * One shared client serves the isRegister, saveCode, checkCode and getUserInfoOrPhone
	 * requests.
	 */
	private HttpsConnect2 req = HttpsConnect2.getInstance();
	
	/**
	 * Each call creates a new progress dialog, replacing the reference to any earlier one.
	 */
	private void show(){
		mDialog = CustomProgressDialog.createDialog(this);
		mDialog.show();
	}
	
	/**
	 * Does nothing when no dialog is showing, so each error and success path can call it.
	 */
	private void dismiss(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	@Override
	protected void onUpdateUI(Document doc) throws Exception {
		// Reacts only to the document with this request key, which ContactService delivers after
		// handleAuthRequest. Steps run in order: clean data of another account, store the auth
		// info, mark the client active, save the number, then post WHAT_LOGIN.
		if(doc.getRequestKey() == "101011"){
			// Must run before SETTINGS_REGIST_MOBILE is overwritten below, because it compares the
			// requested number with the previously stored one.
			switchAccountNumberClean();
			ClientAuthInfo sb = (ClientAuthInfo)doc;
			// When the server returns no user id, the entered mobile number is used as the id.
			if(TextUtils.isEmpty(sb.getUserid())){
				sb.setUserid(mMobileNumber);
			}
			// Read before the save at SETTINGS_REGIST_MOBILE below, so it still holds the
			// previously registered number.
			String lastphone = CCPPreferences.getSharedPreferences().getString(
					CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(),
					(String) CCPPreferenceSettings.SETTINGS_REGIST_MOBILE
							.getDefaultValue());
			
			CCPAppManager.isPreUser(lastphone, mMobileNumber);
			// Persists the auth info locally and then makes it the application's current auth
			// info.
			SQLiteManager.getInstance().saveTableAfterAuth(sb);
			CASApplication.getInstance().setClientAuthInfo(sb);
			Global.IsActive = true;
			// If either save throws InvalidClassException, the exception is ignored and the login
			// still continues.
			try {
				CCPPreferences
						.savePreference(
								CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE,
								Global.IsActive, true);
				CCPPreferences
				.savePreference(
						CCPPreferenceSettings.SETTINGS_REGIST_MOBILE,
						mMobileNumber, true);
			} catch (InvalidClassException e) {
				
			}
			CCPAppManager.handleActiveAction(this,sb);
			// Navigation runs through the handler, like every other result on this screen.
			mPost.sendEmptyMessage(WHAT_LOGIN);
		}
	}
	
	/**
	 * 用户资料查询结果回调
	 */
	private final int  WHAT_USERINFO_ERROR = 1; 
	/**
	 * These codes share one switch in mPost, together with WHAT_USERINFO_ERROR = 1, so all eight
	 * values must stay distinct.
	 */
	private final int	WHAT_LOGIN = 0,WHAT_REGISTER = 2, WHAT_SAVE_CODE_SUCCESS = 3, WHAT_SAVE_CODE_ERROR = 4 , 
			WHAT_CHECK_CODE_SUCCESS = 5 , WHAT_CHECK_CODE_ERROR = 6, WHAT_CHECK_CODE_OVERDUE = 7;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even when the message comes from a network callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_LOGIN:
				// mUserInfoType becomes 1 only in getUserInfo when the server has no profile; that
				// case goes to profile completion, and any other case goes to the launcher with
				// the active flag and RESULT_OK.
				if(mUserInfoType != 0){
					startActivity(new Intent(LoginIdentifyingCodeActivity.this, PerfectIndividualDataActivity.class));
				}else{
					Intent intent = new Intent(LoginIdentifyingCodeActivity.this, LauncherUI.class);
					intent.putExtra(CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(), Global.IsActive);
					startActivity(intent);
					setResult(RESULT_OK);
				}
				finish();
				break;
			case WHAT_USERINFO_ERROR:
				dismiss();
				ToastUtil.showMessage(R.string.login_err_title);
				break;
			// Sent from the dialog in checkLoginType: the purpose switches to registration and the
			// code already typed is checked right away.
			case WHAT_REGISTER:
				/* 短信注册*/ 
				mMobileVerifyPurpose = 0;
				/*获取验证码*/
				getAuthCode();
				break;
			// The server accepted the send request, so the button is locked and the countdown
			// starts.
			case WHAT_SAVE_CODE_SUCCESS:
				dismiss();
				ToastUtil.showMessage(R.string.code_success);
				handleNewIntent();
				break;
			case WHAT_SAVE_CODE_ERROR:
				dismiss();
				ToastUtil.showMessage(R.string.code_error);
				break;
			// Reached only through getAuthCode: purpose 0 continues to set a password for a new
			// account, and any other purpose continues to change the password; both get the number
			// and code.
			case WHAT_CHECK_CODE_SUCCESS:
				dismiss();
				/* 校验成功，进入下一步，注册或修改密码*/
				ToastUtil.showMessage(R.string.check_code_overdue);
				if(mMobileVerifyPurpose == 0){
					newIntent(mIdentifyingCode,RegisterInputPasswordActivity.class);
				}else{
					newIntent(mIdentifyingCode,UpdatePwdActivity.class);
				}
				
				finish();
				break;
			case WHAT_CHECK_CODE_ERROR:
				dismiss();
				ToastUtil.showMessage(R.string.identifying_code_error);
				break;
			case WHAT_CHECK_CODE_OVERDUE:
				dismiss();
				ToastUtil.showMessage(R.string.code_overdue);
				break;
			default:
				break;
			}
		};
	};
	
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_identifying_code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化UI
		initView(this);
		Intent intent = getIntent();
		// The purpose defaults to 0 (registration) when the extra is absent.
		mMobileVerifyPurpose = intent.getExtras().getInt(MOBILE_VERIFY_PURPOSE, 0);
		if(mMobileVerifyPurpose == 0){
			/* 短信注册*/
			setActionbarTitle(R.string.register);
			mLoginBtn.setText(R.string.app_nextstep);
		}else if(mMobileVerifyPurpose == 1){
			/* 短信登陆*/
			setActionbarTitle(R.string.sms_login);
			mLoginBtn.setText(R.string.login_login);
		}else{
			/* 修改密码*/
			setActionbarTitle(R.string.update_pwd);
			mLoginBtn.setText(R.string.app_nextstep);
		}
	}

	/**
	 * Finds the views and wires the listeners and the SMS observer; onCreate calls it right after
	 * super.onCreate.
	 */
	private void initView(Context context) {
		mMobileInput = (EditText) findViewById(R.id.ic_mobile);
		mMobileDel = (ImageView) findViewById(R.id.ic_mobile_del);
		mIcInput = (EditText) findViewById(R.id.ic_ic);
		mGetIc = (Button) findViewById(R.id.ic_get_ic);
		mLoginBtn = (Button) findViewById(R.id.ic_login);
		mMobileVerifyCounting = (TextView) findViewById(R.id.mobileverify_counting_tv);
		// The clear icon stays hidden until the number field has text.
		mMobileDel.setVisibility(View.INVISIBLE);
		
		mMobileInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mMobileInput.getText() != null
						&& mMobileInput.getText().toString().length() > 0) {
					mMobileDel
							.setVisibility(View.VISIBLE);
				} else {
					mMobileDel.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The main button stays disabled until the code field has at least one character; the
		// watcher below keeps that in step.
		mLoginBtn.setEnabled(false);
		mIcInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mIcInput.getText() != null
						&& mIcInput.getText().toString().length() > 0) {
					mLoginBtn.setEnabled(true);
				} else {
					mLoginBtn.setEnabled(false);
				}
			}
		});
		mMobileDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMobileInput != null) {
					mMobileInput.setText("");
				}
			}
		});

		// The number is read only at this tap, and every later request uses mMobileNumber, so an
		// edit after the tap has no effect until the button is tapped again.
		mGetIc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMobileNumber = mMobileInput.getText().toString();
				/* 获取验证码*/
				handleGetAuthCodeRequest();
			}
		});
		
		// checkLoginType returns false when it has shown a dialog, and the dialog's buttons then
		// take over the flow.
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkLoginType()){
					if(mMobileVerifyPurpose == 1){
						/* 登陆*/
						handleAuthRequest(null);
					}else{
						/* 注册或者修改密码*/
						getAuthCode();
					}
				}
					
			}
		});

		mMobileInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!TextUtils.isEmpty(s.toString())) {
					mMobileDel.setVisibility(View.VISIBLE);
				} else {
					mMobileDel.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// When an incoming SMS yields a code, the field is filled and the cursor moved to its end.
		// checkLoginType may show a dialog, but its result is ignored here, so no request is sent
		// automatically.
		mContentObserver = new AuthCodeContentObserver(this, new Handler(), new AuthCodeContentObserver.OnAuthCodeListener() {
			@Override
			public void onAuthCode(String authCode) {
				mIdentifyingCode = authCode;
                mIcInput.setText(mIdentifyingCode);
                mIcInput.setSelection(mIcInput.getText().toString().length());
                
                checkLoginType();
			}
		});
		// true also reports changes to URIs under the SMS provider; the observer is unregistered
		// in onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mContentObserver);
	
	}
	
	@Override
	protected void onDestroy() {
		// The observer and timer are torn down first, so neither can call back into views of a
		// destroyed activity.
		if (mContentObserver != null) {
			getContentResolver().unregisterContentObserver(mContentObserver);
			mContentObserver = null;
		}
		cancleTimer();
		super.onDestroy();
		dismiss();
	} 
	/**
	 * Checks the typed code with the server: a result of "1" means valid, "2" expired, and
	 * anything else or a network error counts as a wrong code.
	 */
	private void getAuthCode(){
		hideSoftKeyboard();
		mIdentifyingCode = mIcInput.getText().toString();
		if (TextUtils.isEmpty(mIdentifyingCode)) {
			ToastUtil.showMessage(R.string.verify_seccode_tip);
		} else {
			show();
			req.checkCode(mMobileNumber, mIdentifyingCode, new HttpResponse() {
				
				@Override
				public void onSuccess(SCRequest response) {
					JSONResultField result = SCParser.getJSONResult(response.getContent());
					if(result.getResult().equals("1")){
						mPost.sendEmptyMessage(WHAT_CHECK_CODE_SUCCESS);
					}else if(result.getResult().equals("2")){
						mPost.sendEmptyMessage(WHAT_CHECK_CODE_OVERDUE);
					}else{
						mPost.sendEmptyMessage(WHAT_CHECK_CODE_ERROR);
					}
				}
				
				@Override
				public void onError(String reason) {
					mPost.sendEmptyMessage(WHAT_CHECK_CODE_ERROR);
				}
			});
		}
	}
	
	/**
	 * 提交其他界面
	 * @param verifyCode
	 * @param classzz
	 * 	 
	 * @return void
	 */
	private void newIntent(String verifyCode,Class<?> classzz){
		// The next screen reads the number, the code and the purpose from these extras.
		Intent intent = new Intent(LoginIdentifyingCodeActivity.this, classzz);
		intent.putExtra("mobile", mMobileNumber);
		intent.putExtra("verifyCode", verifyCode );
		intent.putExtra(LoginIdentifyingCodeActivity.MOBILE_VERIFY_PURPOSE, mMobileVerifyPurpose);
		startActivity(intent);
	}
	/**
	 * 获取验证码
	 */
	protected void handleGetAuthCodeRequest() {
		// Empty input and a number that CheckUtil.checkMDN rejects each show a toast; otherwise
		// the progress dialog opens and the chain isRegister then saveCode runs.
		if (TextUtils.isEmpty(mMobileNumber)) {
			ToastUtil.showMessage(R.string.input_filter);
		}else if(CheckUtil.checkMDN(mMobileNumber) == false){
			ToastUtil.showMessage(R.string.regbymobile_reg_mobile_format_err_msg);	
		}else{
			/*验证手机号码是否注册*/
			show();
			isRegister();
		}
	}

	/**
	 * Stores the server's answer as mLoginType, which checkLoginType later compares with the
	 * purpose; the result must be numeric because Integer.parseInt throws otherwise.
	 */
	private void isRegister(){
		req.isRegister(mMobileNumber, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				JSONResultField result = SCParser.getJSONResult(response.getContent());
				mLoginType = Integer.parseInt(result.getResult());
				saveCode();
			}
			
			@Override
			public void onError(String reason) {
				mPost.sendEmptyMessage(WHAT_SAVE_CODE_ERROR);
			}
			
		});
	}
	/**
	 * The purpose goes to the server as text, e.g. "2" for a password change; a result of "1"
	 * means the code was sent.
	 */
	private void saveCode(){
		req.saveCode(mMobileNumber,mMobileVerifyPurpose+"", new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				JSONResultField result = SCParser.getJSONResult(response.getContent());
				if(result.getResult().equals("1")){
					mPost.sendEmptyMessage(WHAT_SAVE_CODE_SUCCESS);
				}else{
					mPost.sendEmptyMessage(WHAT_SAVE_CODE_ERROR);
				}
			}
			
			@Override
			public void onError(String reason) {
				mPost.sendEmptyMessage(WHAT_SAVE_CODE_ERROR);
			}
			
		});
	}
	/**
	 * 确定跳转注册还是登陆，并且注册或修改登录要提交改界面
	 * @return
	 * 	   返回true可以继续操作
	 */
	private boolean checkLoginType() {
		// Returns true unless a dialog is shown. Example: mLoginType 0 (unregistered) with purpose
		// 1 shows the register offer and returns false; mLoginType 1 with purpose 2 matches
		// neither branch and returns true. In each dialog the second button closes the screen.
		boolean operate = true;
		/*登陆类型不相同才进入以下*/
		if(mLoginType != mMobileVerifyPurpose){
			/*号码没有注册，用来登陆和修改密码方式*/
			if (mLoginType == 0 && (1 == mMobileVerifyPurpose
					|| 2 == mMobileVerifyPurpose)) {
				DialogManager.showDialog(this, "", getString(R.string.loginby_new_mobile_need_reg),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							/*开始去注册*/
							mPost.sendEmptyMessage(WHAT_REGISTER);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				operate = false;
			/*已注册，用来登陆一方式*/	
			} else if (mLoginType == 1 && 0 == mMobileVerifyPurpose) {
				DialogManager.showDialog(this, "", getString(R.string.bind_mcontact_already_bind_relogin),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
							/*继续走登陆流程*/
							handleAuthRequest(null);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							finish();
						}
					});
				operate = false;
			}
		}
		return operate;
	}
	
	
	/**
	 * 登录方法注册验证，注册和修改密码不走这里
	 * 
	 * @param pass
	 */
	protected void handleAuthRequest(String pass) {
		// The pass argument goes unchanged to ContactService together with mLoginType; the outcome
		// comes back through onUpdateUI, not through a return value.
		hideSoftKeyboard();
		String verifyCode = mIcInput.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showMessage(R.string.verify_seccode_tip);
		} else {
			ContactService.getInstance().handleRegisterVerify(this, mMobileNumber, verifyCode, pass, mLoginType);
		}
	}
	
	/**
	 * A missing profile or empty user id sets mUserInfoType to 1 and saves the profile flag as
	 * true; otherwise the user is stored locally. A parse exception is printed, and WHAT_LOGIN is
	 * still posted with the earlier mUserInfoType.
	 */
	private void getUserInfo(){
		req.getUserInfoOrPhone(mMobileNumber,new HttpResponse() {
				
			@Override
			public void onSuccess(SCRequest response) {
				
				User ur;
				try {
					ur = SCParser.parseUserInfo(response.getContent());
					if(ur ==null || TextUtils.isEmpty(ur.getUserId())){
						mUserInfoType = 1;
						CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_PERFECT_INDIVIDUAL_DATA, true, true);
					}else{
						UserSQLManager.getInstance().updateOrInsertUser(ur);
						CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_PERFECT_INDIVIDUAL_DATA, false, true);
						mUserInfoType = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				mPost.sendEmptyMessage(WHAT_LOGIN);
			}
			
			@Override
			public void onError(String reason) {
				// A request error shows the reason only; WHAT_LOGIN is not posted.
				ToastUtil.showMessage(reason);
			}
				
			});
	}
	/**
	 * Leaves at once when no number was taken yet or the purpose is not registration; during
	 * registration the user must confirm, and the second button keeps the screen open.
	 */
	private void goBack(){
		/* 返回*/
		hideSoftKeyboard();
		if(TextUtils.isEmpty(mMobileNumber)){
			finish();
		}else{
			if(mMobileVerifyPurpose == 0){
				DialogManager.showDialog(this, "", getString(R.string.mobile_verify_cancel_tip), getString(R.string.mobile_verify_cancel_tip_back), getString(R.string.mobile_verify_cancel_tip_wait),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				
			}else{
				finish();
			}
		}
	}
	/**
	 * The back key is consumed so that it follows the same goBack path as the action bar's back
	 * view.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			 goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The countdown text starts at mTimeLimit, i.e. 60, and then the timer counts it down.
	 */
	private void handleNewIntent() {
		mGetIc.setEnabled(false);
		mMobileVerifyCounting.setVisibility(View.VISIBLE);
		mMobileVerifyCounting.setText(getResources().getQuantityString(R.plurals.mobileverify_send_code_tip, mTimeLimit, mTimeLimit));
		initTimer();
		ToastUtil.showMessage(R.string.mobile_code_sended);
	}
	private void initTimer() {
		if (!mTimerRunning) {
			mTimer = new Timer();
			mTime = mTimeLimit;
			TimerTask task = new CountTimerTask();
			// The first tick comes one second after the start and the rest follow every second.
			mTimer.schedule(task, 1000, 1000);
		}
	}
	public class CountTimerTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the update is posted to the view to run
			// on the UI thread.
			mMobileVerifyCounting.post(new Runnable() {
				@Override
				public void run() {
					handleViewCounting();
				}
			});
		}
		/**
		 * Starting from 60, ticks one to sixty show 59 down to 0, and the sixty-first tick finds
		 * 0, stops the timer, and hides the text, so the button unlocks about 61 seconds after the
		 * send.
		 */
		protected void handleViewCounting() {
			mTimerRunning = true;
			if (mTime > 0) {
				mTime--;
				mMobileVerifyCounting.setText(getResources().getQuantityString(
						R.plurals.mobileverify_send_code_tip, (int) mTime, (int) mTime));
			} else {
				cancleTimer();
				mMobileVerifyNumber++;
				mMobileVerifyCounting.setVisibility(View.GONE);
				if(mMobileVerifyNumber > 3){
					mGetIc.setEnabled(false);
					mGetIc.setTextColor(getResources().getColor(R.color.hint_text_color));
				}else{
					mGetIc.setEnabled(true);
					mGetIc.setTextColor(getResources().getColor(R.color.color_2996cc));
				}
			}
		}

	}
	/**
	 * Clears the running flag before cancelling, so a later initTimer can start a fresh timer.
	 */
	private void cancleTimer() {
		mTimerRunning = false;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	/**
	 * The action bar's back view calls goBack, the same path as the back key.
	 */
	@Override
	protected void initView() {
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		setActionbarMenuViewEnable(false);
	}
	/**
	 * Reads the last registered number from preferences; TextUtils.equals treats two nulls as
	 * equal, so no cleanup happens in that case.
	 */
	private void switchAccountNumberClean(){
		String lastMomber = CCPPreferences.getSharedPreferences().getString(
			 CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(),
				 (String) CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getDefaultValue());
		// Local data from another account is cleared when the requested number differs from the last
		// registered one.
		if(!TextUtils.equals(mMobileNumber, lastMomber)){
			QuitCleanData.SwitchAccountNumberClean();
		}
	}
	
}
