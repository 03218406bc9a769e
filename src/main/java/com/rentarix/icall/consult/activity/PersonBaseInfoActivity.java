/*
 * Read-only summary of the current user's name, sex, address and avatar. The data is taken from
 * the application's User on every onResume, so the screen shows the user as stored each time it
 * returns to the front. Each row opens its own editor: name, sex, address, or the image upload
 * screen for the avatar.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.sickcase.net.DownLoadManager;

public class PersonBaseInfoActivity extends AbstractActivity implements View.OnClickListener {

	private TextView mTxtName, mTxtSex,mTxtAddress;
	private ImageView mImgHead;
	private User mCurUser;

	@Override
	protected int getLayoutID() {
		return R.layout.layout_person_base_info;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutHeadImg).setOnClickListener(this);
		findViewById(R.id.layoutName).setOnClickListener(this);
		findViewById(R.id.layoutSex).setOnClickListener(this);
		findViewById(R.id.layoutAddress).setOnClickListener(this);
		mImgHead = (ImageView) findViewById(R.id.imgHead);
		mTxtName = (TextView) findViewById(R.id.txtName);
		mTxtSex = (TextView) findViewById(R.id.txtSex);
		mTxtAddress = (TextView) findViewById(R.id.txtAddress);
	}

	private void fillData() {
		mCurUser = CASApplication.getInstance().getUserInfo();
		// With no current user, the fields keep whatever they showed before.
		if (null != mCurUser) {
			mTxtName.setText(mCurUser.getUserName());
			mTxtAddress.setText(mCurUser.getAddress());
			setHead();
			setSexText(mCurUser.getSex());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillData();
	}

	private void setSexText(int sex) {
		// 0 shows "男" (male), and any other value shows "女" (female).
		if (sex == 0) {
			mTxtSex.setText("男");
		} else {
			mTxtSex.setText("女");
		}
	}

	private void setHead() {
		// With no photo URL, no download starts and the view keeps its layout image.
		if (mCurUser != null && !TextUtils.isEmpty(mCurUser.getPhoto())) {
			DownLoadManager.excute().downAvatar(
					mCurUser.getPhoto(), mImgHead,
					R.drawable.insert_photo_img);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home action closes the screen, and the item is still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			this.finish();
			break;
		case R.id.layoutName:
			Intent nameIntent = new Intent(this,EditUserNameActivity.class);
			startActivity(nameIntent);
			break;
		case R.id.layoutHeadImg:
			Bundle bundle = new Bundle();
    	 	// Uses the same upload endpoint and field name as the profile-completion screen.
    	 	bundle.putString("url", SCRequest.NEW_SAVE_USER_PHOTO);
    	 	bundle.putString("param", "photo");
    	 	SCIntent.stratActivity(PersonBaseInfoActivity.this, UploadImageActivity.class, bundle);
			break;
		case R.id.layoutSex:
			Intent sexIntent = new Intent(this,EditUserSexActivity.class);
			startActivity(sexIntent);
			break;
		case R.id.layoutAddress:
			Intent addressIntent = new Intent(this,EditAddressActivity.class);
			startActivity(addressIntent);
			break;
		default:
			break;
		}
	}

}
