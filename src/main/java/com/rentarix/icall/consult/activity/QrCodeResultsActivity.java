package com.rentarix.icall.consult.activity;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;

/**
 * 扫描结果: a scanned code that is neither a doctor's nor a patient's card; shows that no user was
 * found, with the scanned text (extra "result") when there is one.
 */
public class QrCodeResultsActivity extends AbstractActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_qrcode_results;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.qrcode_result_title, true, false);
		String result = getIntent().getStringExtra("result");
		if (!TextUtils.isEmpty(result)) {
			((TextView) findViewById(R.id.qrcode_result_text)).setText(result);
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
