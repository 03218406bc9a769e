/*
 * Shows the details of one income record: patient name, start and end time, duration, unit price
 * and coin count. The record is a serialized CallBill that the list screen puts in the launching
 * intent. If the extra is missing, every field keeps its layout default text.
 */
package com.rentarix.icall.consult.activity;

import android.view.MenuItem;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.CallBill;

/**
 * 钱包管理列表页-详情信息
 * */
public class DoctorIncomeDetailActivity extends AbstractActivity {

	private TextView mTvName;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvDuration;
	private TextView mTvUnitPrice;
	private TextView mTvNum;
	private CallBill data;
	
	@Override
	protected int getLayoutID() {
		return R.layout.consult_coin_detail_record;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.detail_record, true, false);
		initView();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	protected void initView(){
		mTvName = (TextView) findViewById(R.id.name);
		mTvStartTime = (TextView) findViewById(R.id.start_time);
		mTvEndTime = (TextView) findViewById(R.id.end_time);
		mTvDuration = (TextView) findViewById(R.id.call_duration);
		mTvUnitPrice = (TextView) findViewById(R.id.unit_price);
		mTvNum = (TextView) findViewById(R.id.num);
		// This key must match the one DoctorIncomeListActivity uses when it puts the record into
		// the intent.
		data = (CallBill)getIntent().getSerializableExtra("com.rentarix.icall.intent_const_coin_record");
		if(data != null){
			setValue(mTvName,data.getSickName());
			setValue(mTvStartTime,data.getStartTime());
			setValue(mTvEndTime,data.getEndTime());
			setValue(mTvDuration,data.getDuration());
			setValue(mTvUnitPrice,data.getPrice());
			setValue(mTvNum,data.getGoldCount());
		}
	}
	
	/**
	 * A helper so each field is set the same way. All the CallBill values are shown as the strings
	 * the bean returns, with no formatting.
	 */
	private void setValue(TextView tv,String v){
		tv.setText(v);
	}
}
