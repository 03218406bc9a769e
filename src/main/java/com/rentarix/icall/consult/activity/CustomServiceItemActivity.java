/*
 * Lets the signed-in user define a custom service with a short name and a description and save it
 * to the server. The save menu validates the trimmed inputs, shows a loading dialog and sends them
 * through HttpsConnect2 with this activity as the callback. parse turns the response into a result
 * that onUpdateUI reads as an Integer, where 1 means success. Errors show a message and close the
 * dialog.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.ToastUtil;

public class CustomServiceItemActivity extends SLDActivity implements View.OnClickListener {
	private EditText mEditName;
	private EditText mEditDescribe;
	private User mCurUser;

	@Override
	protected int getLayoutID() {
		return R.layout.layout_custom_service_item;
	}

	@Override
	protected void initView() {
		// The current user is captured once here and supplies the user id for the save request.
		mCurUser = CASApplication.getInstance().getUserInfo();

		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setActionbarTitle("自定义服务");
		setActionbarMenuView(R.layout.action_bar_menu_save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveServiceItem();
			}
		});
		setActionbarShow(true);

		mEditName = (EditText) findViewById(R.id.editName);
		findViewById(R.id.imgDelete).setOnClickListener(this);
		mEditDescribe = (EditText) findViewById(R.id.editDescribe);
	}

	private void saveServiceItem() {
		String name = mEditName.getText().toString().trim();
		String describe = mEditDescribe.getText().toString().trim();
		// Both fields are trimmed first, so whitespace-only input counts as empty; the name may
		// hold at most 6 characters (7 is rejected) and the description at most 200.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(describe)) {
			ToastUtil.showMessage("名字和描述不能为空");
		} else if (name.length() > 6) {
			ToastUtil.showMessage("不能超过6字符");
		} else if (describe.length() > 200) {
			ToastUtil.showMessage("描述不能超过200字符");
		} else {
			showLoadingDialog();
			// The loading dialog stays up until onUpdateUI or onError closes it.
			HttpsConnect2.getInstance().saveServiceItem(mCurUser.getUserId(), name, describe, CustomServiceItemActivity.this);
		}
	}

	@Override
	public void onUpdateUI(Object obj, String errCode) {
		closedLoadingDialog();
		// Only a parsed value of 1 counts as saved; it returns result code 101 to the caller and
		// closes, while any other value just dismisses the dialog.
		if (((Integer)obj).intValue() == 1) {
			ToastUtil.showMessage("保存成功");
			setResult(101, new Intent());
			finish();
		}
	}

	@Override
	public void onError(String errCode) {
		if (!TextUtils.isEmpty(errCode)) {
			ToastUtil.showMessage(errCode);
		} else {
			ToastUtil.showMessage("自定义服务失败");
		}
		// This replaces SLDActivity.onError, which would have closed the loading dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closedLoadingDialog();
			}
		});
	}

	@Override
	public Object parse(String data, String errCode) {
		// SCParser produces the object that onUpdateUI later casts to Integer.
		return SCParser.getResult(data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgDelete:
			// The clear button empties only the name field.
			mEditName.setText(null);
			break;
		default:
			break;
		}
	}
}
