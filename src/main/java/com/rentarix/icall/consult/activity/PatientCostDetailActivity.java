package com.rentarix.icall.consult.activity;

import android.view.MenuItem;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.CallBill;

/**
 * 消费详情: one call bill of the patient (extra "record"): doctor, start and end, duration, unit
 * price and coins; the same page as the doctor's income detail.
 */
public class PatientCostDetailActivity extends AbstractActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.consult_coin_detail_record;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.consume_detail, true, false);
		CallBill data = (CallBill) getIntent().getSerializableExtra("record");
		if (data != null) {
			((TextView) findViewById(R.id.name)).setText(data.getName());
			((TextView) findViewById(R.id.start_time)).setText(data.getStartTime());
			((TextView) findViewById(R.id.end_time)).setText(data.getEndTime());
			((TextView) findViewById(R.id.call_duration)).setText(data.getDuration());
			((TextView) findViewById(R.id.unit_price)).setText(data.getPrice());
			((TextView) findViewById(R.id.num)).setText(data.getGoldCount());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
