/*
 * Lets the user pick their sex with a single tap, which is sent to the server at once. Two tick
 * images mirror the choice: 0 shows the man tick and any other value shows the women tick. onClick
 * moves the ticks before the request so the choice shows straight away. save then sends the value
 * through HttpsConnect2 and, on a parsed result of 1, stores it in the user object and the local
 * user table and closes the screen. On any other result or an error, showSex puts the ticks back
 * to the sex the user object still holds.
 */
package com.rentarix.icall.consult.activity;

import android.view.View;
import android.widget.ImageView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.UpdateResult;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.ToastUtil;

public class EditUserSexActivity extends AbstractActivity implements View.OnClickListener{

	private User mCurUser;
	private ImageView mImgMan;
	private ImageView mImgWomen;
	private CustomProgressDialog mPDialog;
	
	@Override
	protected int getLayoutID() {
		return R.layout.layout_edit_user_sex;
	}

	@Override
	protected void bindView() {
		setActionbar(false);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		
		mCurUser = CASApplication.getInstance().getUserInfo();
		mPDialog = CustomProgressDialog.createDialog(this, true);
		findViewById(R.id.layoutMan).setOnClickListener(this);
		findViewById(R.id.layoutWomen).setOnClickListener(this);
		
		mImgMan = (ImageView) findViewById(R.id.imgRightMan);
		mImgMan.setOnClickListener(this);
		mImgWomen = (ImageView) findViewById(R.id.imgRightWomen);
		mImgWomen.setOnClickListener(this);
		if(mCurUser != null){
			// Ticks are set only when a current user exists; otherwise both images keep their
			// layout visibility.
			if(mCurUser.getSex() == 0){
				mImgMan.setVisibility(View.VISIBLE);
				mImgWomen.setVisibility(View.INVISIBLE);
			}else{
				mImgMan.setVisibility(View.INVISIBLE);
				mImgWomen.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showSex(final int sex){
		// Posted to the UI thread because it is called from the network callbacks, whatever thread
		// those run on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mImgMan.setVisibility(sex == 0 ? View.VISIBLE : View.INVISIBLE);
				mImgWomen.setVisibility(sex == 0 ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}
	
	private void save(final int value){
		String userId = mCurUser.getUserId();
		HttpsConnect2.getInstance().updateUserSex(userId, String.valueOf(value), new HttpResponse() {
			@Override
			public void onSuccess(SCRequest response) {
				if(mPDialog != null){
					mPDialog.dismiss();
				}
				UpdateResult result = SCParser.getUpdateResult(response.getContent());
				if(result.getResult() == 1){
					// The choice is stored locally only after result 1; on failure the ticks
					// moved in onClick go back to the stored sex.
					mCurUser.setSex(value);
					UserSQLManager.getInstance().updateOrInsertUser(mCurUser);
					EditUserSexActivity.this.finish();
				}else{
					ToastUtil.showMessage("修改失败");
					showSex(mCurUser.getSex());
				}
			}

			@Override
			public void onError(String reason) {
				if(mPDialog != null){
					mPDialog.dismiss();
				}
				ToastUtil.showMessage("修改失败");
				showSex(mCurUser.getSex());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;
			
		case R.id.layoutMan:
			mImgMan.setVisibility(View.VISIBLE);
			mImgWomen.setVisibility(View.INVISIBLE);
			// Man is sent as 0 and women as 1, the same coding that bindView and showSex read
			// back.
			save(0);
			break;
			
		case R.id.layoutWomen:
			mImgMan.setVisibility(View.INVISIBLE);
			mImgWomen.setVisibility(View.VISIBLE);
			save(1);
			break;
		}
	}

}
