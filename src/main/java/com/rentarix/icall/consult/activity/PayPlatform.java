/*
 * Payment-method chooser that reads a mobile number and product id from the launching intent and
 * returns a result to its caller. If either extra is missing or empty, it finishes at once with
 * RESULT_CANCELED. The Alipay and UnionPay buttons pass the product id to a singleton payment
 * helper, with this activity as the PayResult callback. onSuccess forwards the response to
 * PatientDealActivity and returns RESULT_OK; onFail shows the message and returns RESULT_CANCELED.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.dialog.CCPProgressDialog;
import com.rentarix.icall.pay.AlipayPay;
import com.rentarix.icall.pay.UnionPay;
import com.rentarix.icall.pay.util.PayResult;

public class PayPlatform extends AbstractActivity implements View.OnClickListener , PayResult{
	
	private TextView mTitle;
	
	private ImageButton mAlipay;
	private ImageButton mUnionpay;
	private ImageButton mWeixinpay;
	
	/**
	 * Both values are non-empty once parseIntent returns without finishing the activity.
	 */
	private String mMobileNumber;
	private String mProductId;
	
	private CCPProgressDialog mProgress;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_pay_platform;
	}
	
	@Override
	protected void bindView() {
		setActionbar(false);
		initView();
		
		parseIntent();
	}
	
	private void initView() {
		mTitle = (TextView) findViewById(R.id.pay_platform_title);
		mAlipay = (ImageButton) findViewById(R.id.pay_platform_alipay);
		mUnionpay = (ImageButton) findViewById(R.id.pay_platform_union);
		mWeixinpay = (ImageButton) findViewById(R.id.pay_platform_weixin);
		
		mAlipay.setOnClickListener(this);
		mUnionpay.setOnClickListener(this);
		// The WeChat button gets no listener, so taps on it never reach onClick.
		mWeixinpay.setOnClickListener(null);
	}
	
	/**
	 * Reads the mobile number and product id; closes the screen if either is missing.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if(intent.hasExtra("mobile")) {
			mMobileNumber = intent.getStringExtra("mobile");
		}
		if(intent.hasExtra("product")) {
			mProductId = intent.getStringExtra("product");
		}
		
		if(TextUtils.isEmpty(mMobileNumber) 
				|| TextUtils.isEmpty(mProductId)) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_platform_alipay:
			// The helper reports back through onSuccess or onFail on this same activity, which
			// then finishes the screen.
			AlipayPay.getInstance(this).pay(mProductId, this);
			break;
		case R.id.pay_platform_union:
			UnionPay.getInstance(this).pay(mProductId, this);
			break;
		case R.id.pay_platform_weixin:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(String response) {
		Intent referral = new Intent(this, PatientDealActivity.class);
		// The raw payment response is passed on unchanged under the "data" extra.
		referral.putExtra("data", response);
    	startActivity(referral);
		// The result is set before finish so the caller receives RESULT_OK together with the
		// close.
		setResult(RESULT_OK);
		finish();
		
		Log.d("PayPlatform", response);
	}

	@Override
	public void onFail(String response) {
		// The failure text is both logged and shown to the user before the screen closes as
		// cancelled.
		Log.d("PayPlatform", response);
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}

}
