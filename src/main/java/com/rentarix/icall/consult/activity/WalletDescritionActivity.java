/*
 * Screen about withdrawals: back closes it, one row opens a dialog with the withdrawal note, and
 * another places a phone call.
 */
package com.rentarix.icall.consult.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.dialog.CCPAlertBuilder;
import com.rentarix.icall.dialog.CCPAlertDialog;

public class WalletDescritionActivity extends AbstractActivity implements
		View.OnClickListener {
	private CCPAlertDialog mLogoutDialog;

	@Override
	protected int getLayoutID() {
		return R.layout.layout_wallet_descrition;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutDesc).setOnClickListener(this);
		findViewById(R.id.layoutPhone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;
		case R.id.layoutDesc:
			showDescDialog();
			break;
		case R.id.layoutPhone:
			// ACTION_CALL dials at once without the dialer asking first, which Android allows only
			// when the app holds the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new dialog on each tap and keeps it in mLogoutDialog so the button listener can
	 * dismiss it.
	 */
	private void showDescDialog() {
		CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
		alertBuilder.setTitle("提现说明");
		alertBuilder.setMessage("请联系您的服务专员或拨打易达热线");
		alertBuilder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mLogoutDialog.dismiss();
					}
				});
		mLogoutDialog = alertBuilder.create();
		mLogoutDialog.show();
	}
}
