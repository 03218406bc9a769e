/*
 * Shows the summary of a finished consultation call and sends the patient's rating of it.
 * resolveIntent copies the call times, parties and tariff from the starting intent. fillData shows
 * the start, end, duration, tariff and cost, where the cost is duration times tariff. bindView
 * then sends the call record once, and each grade button sends the grade and comment as an update.
 * The activity is its own HttpResponse: onSuccess and onError turn each reply into a message for
 * the post handler, which shows a toast and closes the screen.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.util.DateUtils;
import com.rentarix.icall.consult.util.SCCallManager;
import com.rentarix.icall.utils.Global;

import java.util.HashMap;

public class EvaluateActivity extends Activity implements View.OnClickListener,HttpResponse {
	
    private final String TAG = "ConsultAssessActivity";
	
	/**
	 * Keys for the starting intent's extras. resolveIntent reads a key only when it is present, so
	 * a missing key leaves its field at 0 or null.
	 */
	public static final String EXTRA_START_TIME = "start_time";
	
	public static final String EXTRA_END_TIME = "end_time";
	
	public static final String EXTRA_SENDER_VOIP = "sender";
	
	public static final String EXTRA_RECEIVER_NAME = "receiver_name";
	
	public static final String EXTRA_RECEIVER_VOIP = "receiver_voip";
	
	public static final String EXTRA_RECEIVER = "receiver";
	
	public static final String EXTRA_TRIFF = "triff";
	
	private TextView mStartTimeView;
	
	private TextView mEndTimeView;
	
	private TextView mDurationTimeView;
	
	private TextView mTariffTimeView;
	
	private TextView mConsumeTimeView;
	
	private EditText mCommentView;
	
	private ImageButton mGoodAssess;
	
	private ImageButton mNormalAssess;
	
	private ImageButton mBadAssess;
	
	private long mStart = 0;
	
	private long mEnd = 0;
	
	/**
	 * Set by fillData from DateUtils.getDuration and shown with the duration unit string. It stays
	 * 0 if fillData took its closing branch.
	 */
	private long mDuration = 0;
	
	private String mSenderVoip;
	
	private String mReceiverName;
	
	private String mReceiverVoip;
	
	private String mReceiverPhone;
	
	/**
	 * Price per duration unit. It is 0 when the extra is absent, which makes the cost 0.
	 */
	private int mTariff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_assess);
        bindView();
    }
    
    protected void bindView(){
        mStartTimeView = (TextView) findViewById(R.id.consult_assess_cell_start);
        mEndTimeView = (TextView) findViewById(R.id.consult_assess_cell_end);
        mDurationTimeView = (TextView) findViewById(R.id.consult_assess_cell_duration);
        mTariffTimeView = (TextView) findViewById(R.id.consult_assess_cell_tariff);
        mConsumeTimeView = (TextView) findViewById(R.id.consult_assess_cell_consume);
        mCommentView = (EditText) findViewById(R.id.consult_assess_cell_comment);
        mGoodAssess = (ImageButton) findViewById(R.id.consult_assess_good);
        mNormalAssess = (ImageButton) findViewById(R.id.consult_assess_normal);
        mBadAssess = (ImageButton) findViewById(R.id.consult_assess_bad);

        mGoodAssess.setOnClickListener(this);
        mNormalAssess.setOnClickListener(this);
        mBadAssess.setOnClickListener(this);
        resolveIntent(getIntent());
        // The first request records the call with no grade; a later tap sends the grade as an
        // update to that record. Without a call (the screen is closing) nothing is recorded.
        if (!isFinishing()) {
            commit(false,-1);
        }
    }
    
    public void resolveIntent(Intent intent){
        if(intent != null){
        	if(intent.hasExtra(EXTRA_START_TIME)){
        		mStart = intent.getLongExtra(EXTRA_START_TIME, 0);
        	}
            if(intent.hasExtra(EXTRA_END_TIME)){
            	mEnd = intent.getLongExtra(EXTRA_END_TIME, 0);
            }
            if(intent.hasExtra(EXTRA_SENDER_VOIP)){
            	mSenderVoip = intent.getStringExtra(EXTRA_SENDER_VOIP);
            }
            if(intent.hasExtra(EXTRA_RECEIVER_NAME)){
            	mReceiverName = intent.getStringExtra(EXTRA_RECEIVER_NAME);
            }
            if(intent.hasExtra(EXTRA_RECEIVER_VOIP)){
            	mReceiverVoip = intent.getStringExtra(EXTRA_RECEIVER_VOIP);
            }
            if(intent.hasExtra(EXTRA_RECEIVER)){
            	mReceiverPhone = intent.getStringExtra(EXTRA_RECEIVER);
            }
            if(intent.hasExtra(EXTRA_TRIFF)){
            	mTariff = intent.getIntExtra(EXTRA_TRIFF, 0);
            }
            // Only the case where both times are 0 is logged here. finish does not stop this
            // method, so fillData still runs afterwards.
            if((mStart == 0) && (mEnd == 0)){
            	Log.e(TAG, "  start time is 0 ,end time also 0");
            	finish();
            }
        }else{
        	Log.e(TAG, " intent is null");
        	finish();
        }
        fillData();
    }
    
    public void fillData(){
        // Either time being 0 closes the screen.
        if(mStart != 0 && mEnd != 0){
        	mStartTimeView.setText(DateUtils.changeLong2String(mStart));
        	mEndTimeView.setText(DateUtils.changeLong2String(mEnd));
        	mDuration = DateUtils.getDuration(mStart, mEnd);
        	mDurationTimeView.setText(getString(R.string.consult_assess_duration_unit_txt,mDuration + ""));
        	mTariffTimeView.setText(mTariff + "");
        	mConsumeTimeView.setText(calculateConsume() + "");
        }else{
            finish();
        }
    }
    
    /**
     * Multiplies as longs and returns the decimal string, so a duration of 5 with tariff 3 gives
     * "15". The same string fills the cost cell and is sent as gold_count and in the local rating
     * record.
     */
    private String calculateConsume(){
    	String price = (mDuration*mTariff) + "";
    	return price;
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.consult_assess_good:
                // Grades are sent as 1 for good, 2 for normal and 3 for bad.
                commit(true,1);
                break;
            case R.id.consult_assess_normal:
                commit(true,2);
                break;
            case R.id.consult_assess_bad:
                commit(true,3);
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored on this screen
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void commit(boolean update,int type){
    	// The sender is the logged-in client's user id from Global, not the EXTRA_SENDER_VOIP
    	// value.
    	String sender = Global.clientInfo().getUserid();
        SCRequest request = new SCRequest();
        request.setCb(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.clear();
        // The first request carries the full call record. The update repeats the sender and the
        // formatted start time alongside the grade and description.
        if(!update){
            params.put("call_phone", sender);
            params.put("called_phone", mReceiverPhone);
            params.put("start_time", DateUtils.changeLong2String(mStart));
            params.put("end_time", DateUtils.changeLong2String(mEnd));
            params.put("duration", mDuration +"");
            params.put("price", mTariff +"");
            params.put("gold_count", calculateConsume());
            request.setAddress(SCRequest.COMMIT_SICK_ASSESS);
        }else{
            String des = mCommentView.getText().toString();
            // The rating is added to SCCallManager before the request is sent, whatever the server
            // later answers.
            SCCallManager.getInstance().addConsultAssess(mReceiverVoip, mReceiverPhone, mReceiverName, getString(R.string.consult_assess_duration_unit_txt,mDuration + ""), calculateConsume(), type+"", des);
            params.put("sick_phone", sender);
            params.put("start_time", DateUtils.changeLong2String(mStart));
            params.put("grade", type + "");
            // An empty comment is sent as "no", so the description parameter is never empty.
            params.put("description", TextUtils.isEmpty(des) ? "no" : des);
            request.setAddress(SCRequest.UPDATE_SICK_ASSESS);
        }
        request.setParams(params);
        HttpsConnect.getInstance().connect(request);
    }

	@Override
	public void onSuccess(SCRequest response) {
		String result = response.getContent();
		 if(SCRequest.COMMIT_SICK_ASSESS.equals(response.getAddress())){
			 // Success is judged by the reply text containing "success", and an empty reply counts
			 // as failure.
			 if(!TextUtils.isEmpty(result) && result.contains("success")){
				 // Message 0 has no case in the handler, so a recorded call leaves the screen open
				 // for grading.
				 post.sendEmptyMessage(0);
			 }else{
				 post.sendEmptyMessage(1);
			 }
		 }else if(SCRequest.UPDATE_SICK_ASSESS.equals(response.getAddress())){
			 if(!TextUtils.isEmpty(result) && result.contains("success")){
				 post.sendEmptyMessage(2);
			 }else{
				 post.sendEmptyMessage(1);
			 }
		 }
	}

	@Override
	public void onError(String reason) {
		post.sendEmptyMessage(1);
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. It can
	 * show toasts and finish whatever thread the callbacks arrive on.
	 */
	private Handler post = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Any failure, including a failed first record, closes the screen after the toast.
			case 1:
				Toast.makeText(EvaluateActivity.this, getString(R.string.consult_assess_fail), Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			case 2:
				Toast.makeText(EvaluateActivity.this, getString(R.string.consult_assess_success), Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

}
