package com.rentarix.icall.consult.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;

/**
 * 交易结果: shown after a payment went through; the provider's answer comes as extra "data".
 */
public class PatientDealActivity extends AbstractActivity implements View.OnClickListener {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_patient_deal;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.deal_title, true, false);
		((TextView) findViewById(R.id.deal_data)).setText(getIntent().getStringExtra("data"));
		findViewById(R.id.deal_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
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
