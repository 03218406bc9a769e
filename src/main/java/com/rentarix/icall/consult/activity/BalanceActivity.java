package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.PersonAccount;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.ToastUtil;

import java.text.DecimalFormat;

/**
 * 余额: the balance of the user's account (getAccountInfo); the wallet shows the records.
 */
public class BalanceActivity extends AbstractActivity implements View.OnClickListener {

	private TextView mBalance;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_balance;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.balance_title, true, false);
		mBalance = (TextView) findViewById(R.id.balance_amount);
		findViewById(R.id.balance_wallet).setOnClickListener(this);
		User user = CASApplication.getInstance().getUserInfo();
		if (user == null) {
			return;
		}
		showLoadingDialog();
		HttpsConnect2.getInstance().getAccountInfo(user.getAccountId(), new HttpResponse() {

			@Override
			public void onSuccess(SCRequest response) {
				dismissLoadingDialog();
				final PersonAccount account = SCParser.getPersonAccount(response.getContent());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (account == null) {
							ToastUtil.showMessage(R.string.query_error);
						} else {
							mBalance.setText(new DecimalFormat("0.00").format(account.getAccountAmt()));
						}
					}
				});
			}

			@Override
			public void onError(String reason) {
				dismissLoadingDialog();
				ToastUtil.showMessage(R.string.query_error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, WalletActivity.class));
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
