/*
 * Settings screen for the logged-in user: password change, notification settings, clearing stored
 * messages, the about page, a hotline call and logout. Password change and logout both go through
 * ContactService, and their results come back in onUpdateUI by request key. Key 201033 carries the
 * password check result, and 201026 ends logout by opening LoginPageActivity. One password dialog
 * view, built in onCreate, is reused for every attempt. closeConnectionProgress also closes the
 * progress dialog started while validating.
 */
package com.rentarix.icall.consult.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.core.Resource;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.PersionCenterActivity;
import com.rentarix.icall.ui.account.RegByMobileSetPwdUI;
import com.rentarix.icall.ui.base.DialogManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.ui.setting.SettingsNotificationUI;
import com.rentarix.icall.utils.CCPNotificationManager;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.QuitCleanData;

import java.io.InvalidClassException;

public class ICallSettingActivity extends CASActivity implements View.OnClickListener {

	/**
	 * Password entry dialog, created on first use and shown again on later attempts.
	 */
	private CCPAlertDialog mAlertDialog;
	
	/**
	 * Logout confirmation; its own buttons dismiss it through this field.
	 */
	private CCPAlertDialog mLogoutDialog;
	
	private ProgressDialog mProgressDialog;
	
	private View mRequestDialogView;
	private TextView mRequestTips;
	private EditText mReuqestEt;
	private User mCurUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// The user is captured once at creation; its phone is passed to the set-password screen.
		mCurUser = CASApplication.getInstance().getUserInfo();
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutUpdatePwd).setOnClickListener(this);
		findViewById(R.id.layoutNewMsg).setOnClickListener(this);
		findViewById(R.id.layoutCleanMsg).setOnClickListener(this);
		findViewById(R.id.layoutAbout).setOnClickListener(this);
		findViewById(R.id.layoutHotLine).setOnClickListener(this);
		findViewById(R.id.layoutExit).setOnClickListener(this);
		findViewById(R.id.layoutNumDisplay).setOnClickListener(this);
		findViewById(R.id.layoutServer).setOnClickListener(this);
		findViewById(R.id.layoutPersionCenter).setOnClickListener(this);
		// Inflated once and reused by every password dialog, so the field must be emptied after
		// each attempt.
		mRequestDialogView = View.inflate(this, R.layout.sendrequest_dialog, null);
		mRequestTips = (TextView) mRequestDialogView.findViewById(R.id.sendrequest_tip);
		mRequestTips.setText(R.string.settings_independent_password_tip);
		mReuqestEt = (EditText) mRequestDialogView.findViewById(R.id.sendrequest_content);
		// The password variation masks the typed characters.
		mReuqestEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
	}
    /**
     * 展示退出Block弹出框
     */
    private void displayLogoutDialog() {
    	CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
    	alertBuilder.setMessage("是否退出？");
    	
    	alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			mLogoutDialog.dismiss();
    		}
    	});
    	alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Steps on confirm: dismiss, cancel all notifications, delete local patient
    			// records (doctors only), run QuitClean, then clear the registration preference
    			// and send the logout request.
    			mLogoutDialog.dismiss();
    			CCPNotificationManager.getInstance().cancelAll();
    			if(Global.consultUserInfo().isDoctor()){
    				SQLiteManager.getInstance().delPatients();
    			}
    			QuitCleanData.QuitClean();
    			doSwitchLogout();
    		}
    	});
        mLogoutDialog = alertBuilder.create();
        mLogoutDialog.show();
    }

    private void doSwitchLogout(){
    	try {
			// Stores false for the registration-active setting. An InvalidClassException is only
			// logged, and logout continues.
			CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false, true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
    	// This class overrides showConnectionProgress with an empty body, so nothing is displayed
    	// here.
    	showConnectionProgress(0, getString(R.string.settings_logout));
    	// Completion arrives in onUpdateUI with key 201026, which opens the login page and
    	// finishes this screen.
    	ContactService.getInstance().doLogoutRequest(this);
    }
    
    protected void verifyPass() {
    	// The text is read and then emptied before any check, so the next dialog opens blank even
    	// when this attempt fails.
    	final String newPass = mReuqestEt.getText().toString();
		mReuqestEt.setText("");
		mReuqestEt.clearFocus();
    	if(TextUtils.isEmpty(newPass)){
    		DialogManager.showDialog(this, getString(R.string.app_tip), getString(R.string.verify_password_null_tip), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
    		});
    	}else{
    		// Sends the typed password for checking. The returned Resource lets the cancelable
    		// progress dialog abort the request, and the result comes back in onUpdateUI under key
    		// 201033.
    		final Resource validateSync = ContactService.getInstance().doValidateContactSync(this,newPass);
    		mProgressDialog = DialogManager.showProgressDialog(this,
					getString(R.string.settings_loading), true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if(validateSync != null){
								validateSync.cancel();
							}							
						}
					});
    	}
    }
    /**
     * @param verify 是否已验证密码
     *  */  
    private void handlePassword(boolean verify) {
		// true is passed only after the check in onUpdateUI succeeded; false shows the entry
		// dialog.
		if(verify){
			Intent intent = new Intent(this, RegByMobileSetPwdUI.class);
	        intent.putExtra("setintent_hint", getString(R.string.settings_modify_password_tip));
	        intent.putExtra("current_mobile", mCurUser.getPhone());
	        startActivity(intent);
		}else{
			if(mAlertDialog != null){
				mAlertDialog.show();
			}else{
				// The positive button runs verifyPass; the negative one clears the text and
				// dismisses.
				mAlertDialog = DialogManager.showDialog(this, null,
						mRequestDialogView, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					verifyPass();
				}
			}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mReuqestEt.setText("");
				mAlertDialog.dismiss();
			}
		});
		}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
				finish();
			break;
		case R.id.layoutUpdatePwd:
			handlePassword(false);
			break;
		case R.id.layoutNewMsg:
			startActivity(new Intent(this,SettingsNotificationUI.class));
			break;
		case R.id.layoutCleanMsg:
			CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
			alertBuilder.setMessage(getString(R.string.fmt_delcontactmsg_confirm_group))
	        .setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	        	  // Runs only on confirmation and clears stored IM messages through SQLiteManager.
	        	  SQLiteManager.getInstance().cleanIMessage();
	          }     
	       }).setNegativeButton(R.string.dialog_cancel_button, null);
			CCPAlertDialog alert = alertBuilder.create();
			alert.show();
			break;
		case R.id.layoutAbout:
			Intent intent = new Intent(this,ICallAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.layoutHotLine:
			// ACTION_CALL with a tel: URI places the call directly instead of opening the dialer.
			Intent phoneIntent = new  Intent("android.intent.action.CALL",  Uri.parse("tel:"+"4000000000"));   
			startActivity(phoneIntent); 
			break;
		case R.id.layoutExit:
			displayLogoutDialog();
			break;
		case R.id.layoutNumDisplay:
			startActivity(new Intent(this, SettingNumberDisplay.class));
			break;
		case R.id.layoutServer:
			startActivity(new Intent(this, EngineeringActivity.class));
			break;
		case R.id.layoutPersionCenter:
			startActivity(new Intent(this, PersionCenterActivity.class));
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onUpdateUI(Document doc) throws Exception {
		// Every result closes the progress first, whatever its key.
		closeConnectionProgress();
		if("201026".equals(doc.getRequestKey())){
			Intent intent = new Intent(this, LoginPageActivity.class);
			startActivity(intent);
			this.finish();
		}else if("201033".equals(doc.getRequestKey())){
			// The object is unboxed to a boolean: true opens the set-password screen, false shows
			// the wrong-password tip.
			boolean validateResult = (Boolean) doc.getObject();
			if(validateResult){
				handlePassword(true);
			} else {
				DialogManager.showDialog(this, getString(R.string.app_tip), getString(R.string.settings_password_error), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
		}
	}


	@Override
	public void showConnectionProgress(int progressStyle, String taskName) {}

	@Override
	public void closeConnectionProgress() {
		super.closeConnectionProgress();
		// Also dismisses the validation progress dialog started in verifyPass.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void notifyProgress(String taskName, int progress) {
		//Nothing to do
	}

    @Override
    public void onError(String methodName, Exception e) {
    	closeConnectionProgress();
    	super.onError(methodName, e);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.layout_icall_setting;
	}

}
