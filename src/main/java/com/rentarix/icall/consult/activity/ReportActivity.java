/*
 * Lets the signed-in user report another user. The text typed in the edit box is sent through
 * HttpsConnect2.reportUser with both user ids while a progress dialog shows. The HTTP callbacks
 * post WHAT_REPORT_SUCCESS or WHAT_REPORT_ERROR to mPost, which dismisses the dialog, shows a
 * toast and closes the screen only on success.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.ToastUtil;

public class ReportActivity extends Activity {
	/**
	 * The reporter id comes from the application's user info and the reported id from the
	 * otherUserId intent extra; both are set once in onCreate.
	 */
	private String userId ;
	private String otherUserId ;

	private EditText mEdit ;
	private TextView mCancel ;
	private TextView mOk ;
	
	private HttpsConnect2 req = HttpsConnect2.getInstance() ;
	
	private final int WHAT_REPORT_SUCCESS = 0 ;
	private final int WHAT_REPORT_ERROR = 1 ;
	private CustomProgressDialog mDialog ;
	
	/**
	 * Each call creates a new dialog and replaces mDialog, and dismiss only closes the one
	 * currently referenced.
	 */
	private void show(){
		mDialog = CustomProgressDialog.createDialog(this);
		mDialog.show();
	}
	
	private void dismiss(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null ;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		userId = CASApplication.getInstance().getUserInfo().getUserId();
		otherUserId = getIntent().getStringExtra("otherUserId") ;
		
		initView() ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the activity is destroyed, for example
		// after cancel while a request is pending.
		dismiss();
	}
	
	private void initView(){
		mEdit = (EditText) findViewById(R.id.r_edit) ;
		mCancel = (TextView) findViewById(R.id.r_cancel) ;
		mOk = (TextView) findViewById(R.id.r_ok) ;
		
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		
		mOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportUser() ;
			}
		});
	}
	
	private void reportUser() {
		String description = mEdit.getText().toString();
		// An empty description never reaches the network; only a toast is shown.
		if(TextUtils.isEmpty(description)) {
			ToastUtil.showMessage(R.string.report_content_null);
		} else {
			show();
			req.reportUser(userId, otherUserId, description, new HttpResponse() {
				@Override
				public void onSuccess(SCRequest request) {
					JSONResultField result = SCParser.getJSONResult(request.getContent()) ;
					// Success means the parsed result field is exactly the string "1". Any other
					// value takes the same path as a network error.
					if(result.getResult().equals("1")){
						mPost.sendEmptyMessage(WHAT_REPORT_SUCCESS) ;
					}else{
						mPost.sendEmptyMessage(WHAT_REPORT_ERROR) ;
					}
				}
				@Override
				public void onError(String errMsg) {
					mPost.sendEmptyMessage(WHAT_REPORT_ERROR) ;
				}
			}) ;
		}
	}
	
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper. handleMessage can therefore touch the dialog and show toasts whichever thread the
	 * HTTP callback ran on.
	 */
	private Handler mPost = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_REPORT_SUCCESS:
				dismiss();
				ToastUtil.showMessage(R.string.report_success);
				finish();
				break;
			case WHAT_REPORT_ERROR:
				dismiss();
				ToastUtil.showMessage(R.string.report_error);
				break ;
			}
		};
	};
}
