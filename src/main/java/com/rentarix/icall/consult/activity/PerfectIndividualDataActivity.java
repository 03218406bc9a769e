/*
 * Profile-completion screen where the user enters a name and sex and can optionally add a photo.
 * Tapping the photo opens UploadImageActivity. The resulting URL comes back as the registered
 * photo-URL action: handleReceive stores it and posts a message to mPost, which hides the prompt
 * and loads the avatar. Submit checks the name and sends photo, name, sex and the registered
 * mobile number through saveUserinfo, with this activity as the callback. The parse hook writes
 * the name, sex and phone to the local user table, and onUpdateUI clears the profile-completion
 * setting and opens LauncherUI.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.Comment;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.sickcase.net.DownLoadManager;
import com.rentarix.icall.sickcase.parser.SickParser;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.ui.LauncherUI;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.ToastUtil;

import java.io.InvalidClassException;

public class PerfectIndividualDataActivity extends SLDActivity {
	
	private ImageView mPhotoView;
	private TextView mPrompt;
	
	private EditText mNameEdit;
	
	private RadioGroup mSexRadioGroup;
	/**
	 * 0 means the male button is checked and 1 means any other choice; it stays 0 until the user
	 * changes the selection.
	 */
	private int mSex = 0;
	
	private TextView mSubmit;
	
	private String mobileNumber;
	

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_perfect_individual_data;
	}

	@Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		if(intent != null) {
			if("com.rentarix.icall.action_photo_file_url".equals(intent.getAction())) {
				// The stored URL is used both for showing the avatar and as the photo sent on
				// submit.
				mPhotoUrl = intent.getStringExtra("fileurl");
				// The view update goes through the handler rather than changing views inside the
				// receive callback.
				mPost.sendEmptyMessage(WHAT_UPLOAD_PHOTO);
			}
		}
	}

	@Override
	protected void initView() {
		// Registering for this action is what routes the upload result into handleReceive.
		register(new String[]{"com.rentarix.icall.action_photo_file_url"});
		
		setActionbarTitle(R.string.perfect_individual_data);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		setActionbarMenuViewVisible(false);
		
		mPhotoView = (ImageView) findViewById(R.id.pi_photo);
		mPrompt = (TextView) findViewById(R.id.pi_prompt);
		mNameEdit = (EditText) findViewById(R.id.pi_name);
		mSexRadioGroup = (RadioGroup) findViewById(R.id.pi_sex);
		mSubmit = (TextView) findViewById(R.id.pi_submit);
		
		mPhotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Tells the upload screen which endpoint to post to and the form field name to use
				// for the image.
				bundle.putString("url", SCRequest.NEW_SAVE_USER_PHOTO);
				bundle.putString("param", "photo");
				SCIntent.stratActivity(PerfectIndividualDataActivity.this, UploadImageActivity.class, bundle);

			}
		});
		
		mSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.pi_male) {
					mSex = 0;
				} else {
					mSex = 1;
				}
			}
		});
		
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		
		// The mobile number saved at registration; it is an empty string if none was stored.
		mobileNumber = CCPPreferences.getSharedPreferences().getString(CCPPreferenceSettings.SETTINGS_REGIST_MOBILE.getId(), "");
	}
	
	private String mPhotoUrl;
	private final int WHAT_UPLOAD_PHOTO = 02;
	@SuppressLint("HandlerLeak")
	private Handler mPost = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			  case WHAT_UPLOAD_PHOTO:
				mPrompt.setVisibility(View.GONE);
				// default_head is the placeholder image used by the avatar download.
				DownLoadManager.excute().downAvatar(mPhotoUrl, mPhotoView, R.drawable.default_head);
				break;
			default:
				break;
			}
		}
	};
	
	private String mName;
	private void submitData() {
		mName = mNameEdit.getText().toString();
		// The name is checked without trimming, so only a completely empty field is rejected.
		if(TextUtils.isEmpty(mName)) {
			ToastUtil.showMessage(R.string.patient_eait_name);
			return;
		}
		
		if(TextUtils.isEmpty(mPhotoUrl)) {
			// A missing photo is sent as an empty string, so the user can submit without uploading
			// one.
			mPhotoUrl = "";
		}
		
		showLoadingDialog();
		
		HttpsConnect2.getInstance().saveUserinfo(mPhotoUrl, mName, mSex, mobileNumber, this);
	}
	
	@Override
	public void onUpdateUI(Object result, String logTag) {
		super.onUpdateUI(result, logTag);
		closedLoadingDialog();
		try {
			// If saving the setting fails, the exception is only printed, and the user is still
			// sent to LauncherUI below.
			CCPPreferences.savePreference(
					CCPPreferenceSettings.SETTINGS_PERFECT_INDIVIDUAL_DATA, false, true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
		// The launcher opens without looking at the result object.
		startActivity(new Intent(PerfectIndividualDataActivity.this, LauncherUI.class));
		finish();
	}
	
	@Override
	public Object parse(String in, String logTag) {
		Comment comment = SickParser.parseComment(in);
		
		// The local record is built from the submitted form values, not from the server response,
		// and the parsed Comment is returned as the result.
		ContentValues values = new ContentValues();
		values.put("userName", mName);
		values.put("sex", mSex);
		values.put("phone", mobileNumber);
		UserSQLManager.getInstance().updateUserInfo(values);
		return comment;
	}

}
