/*
 * Editor for a doctor's certification details: hospital, department name and phone, duty title and
 * skills. Every onResume refills the fields from the application's current User, so the screen
 * shows that user's values each time it comes to the front. The duty title is picked in a
 * bottom-anchored Selector dialog that initDialog builds once. save checks the fields, turns the
 * duty text into a numeric id and sends everything through HttpsConnect2. Only when the server
 * result is 1 are the values copied into the cached User and the local user table, and the screen
 * closed.
 */
package com.rentarix.icall.consult.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.ResDuty;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.cb.OnSelectorEventListener;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.plugin.Selector;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ToastUtil;

public class PerfectDoctorAuthActivity extends AbstractActivity implements
		View.OnClickListener, OnSelectorEventListener {
	private static final int REQUESTCODE_EDIT = 1001;
	private TextView mTxtHosName,mEtDepName,mEtDepTel,mTxtDuty;
	private EditText mTxtSkills;
	/**
	 * A shared client singleton; the request callbacks below run against this activity's dialog
	 * and fields.
	 */
	private HttpsConnect2 mHttp = HttpsConnect2.getInstance();
	private CustomProgressDialog mPDialog;
	private User mCurUser;

	@Override
	protected int getLayoutID() {
		return R.layout.layout_doctor_auth_info;
	}

	@Override
	protected void bindView() {
		getSupportActionBar().hide();
		// The selector must exist before any tap on the duty row, because onClick uses mSelector
		// directly.
		initDialog();
		mCurUser = CASApplication.getInstance().getUserInfo();
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.txtRight).setOnClickListener(this);
		findViewById(R.id.layoutHospital).setOnClickListener(this);
		findViewById(R.id.layoutDuty).setOnClickListener(this);
		mTxtHosName = (TextView) findViewById(R.id.txtHospitalName);
		mEtDepName = (EditText) findViewById(R.id.etDepName);
		mEtDepTel = (EditText) findViewById(R.id.etDepTelphone);
		mTxtDuty = (TextView) findViewById(R.id.txtDuty);
		mTxtSkills = (EditText) findViewById(R.id.editGood);
		// A progress dialog that save shows before the request and both callbacks dismiss.
		mPDialog = CustomProgressDialog.createDialog(this, true);
	}

	private void fillData() {
		// The user is re-read on every resume, so unsaved text in the fields is replaced by the
		// stored values.
		mCurUser = CASApplication.getInstance().getUserInfo();
		mTxtHosName.setText(mCurUser.getHospital());
		mEtDepName.setText(mCurUser.getDepartment());
		mEtDepTel.setText(mCurUser.getDepartPhone());
		mTxtDuty.setText(mCurUser.getDuty());
		mTxtSkills.setText(mCurUser.getSkills());
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillData();
	}

	private void save() {
		// Each required field is trimmed and checked in order; the first empty one shows a toast
		// and stops the save. For example, a department name of only spaces counts as empty.
		final String hospital = mTxtHosName.getText().toString().trim();
		if (TextUtils.isEmpty(hospital)) {
			ToastUtil.showMessage("医院名称不能为空");
			return;
		}
		final String depName = mEtDepName.getText().toString().trim();
		if (TextUtils.isEmpty(depName)) {
			ToastUtil.showMessage("科室名称不能为空");
			return;
		}
		final String depPhone = mEtDepTel.getText().toString().trim();
		if (TextUtils.isEmpty(depPhone)) {
			ToastUtil.showMessage("科室电话不能为空");
			return;
		}
		final String skills = mTxtSkills.getText().toString().trim();
		if (TextUtils.isEmpty(skills)) {
			ToastUtil.showMessage("擅长不能为空");
			return;
		}
		int online = 1;// 默认为上班
		// The raw duty text is kept for the local User, while only its id goes to the server.
		final String duty = mTxtDuty.getText().toString();
		// Text outside the four known titles, including an empty field, maps to "0".
		final String dutyId = getDutyId(mTxtDuty.getText().toString());
		final String cityId = mCurUser.getCityId();
		mPDialog.show();
		mHttp.saveOrUpdateDoctor(mCurUser.getUserId(),
				mCurUser.getDoctorAuthId(), hospital, depName, depPhone,
				skills, online, dutyId, cityId, new HttpResponse() {

					@Override
					public void onSuccess(SCRequest request) {
						// The dialog is dismissed first, whatever the outcome.
						if(mPDialog.isShowing()){
							  mPDialog.dismiss();
						}
						// An empty body ends the callback with no toast, and the screen stays
						// open.
						if (TextUtils.isEmpty(request.getContent())) {
							return;// 出错了
						}
						// Local state is changed only when the parsed result is exactly 1, so the
						// cache follows what the server accepted.
						int res = SCParser.getResult(request.getContent());
						if (res == 1) {// 保存成功
							mCurUser.setHospital(hospital);
							mCurUser.setDepartment(depName);
							mCurUser.setDepartPhone(depPhone);
							mCurUser.setDuty(duty);
							mCurUser.setSkills(skills);
							// The updated user is written to the local database so the change
							// persists beyond the in-memory user.
							UserSQLManager.getInstance().updateOrInsertUser(
									mCurUser);
							ToastUtil.showMessage("保存成功");
							PerfectDoctorAuthActivity.this.finish();
						} else {
							ToastUtil.showMessage("保存失败");
						}
					}

					@Override
					public void onError(String content) {
						if (mPDialog.isShowing()) {
	                        mPDialog.dismiss();
	                    }
						// Falls back to a generic failure message when the server gives no error
						// text.
						if(TextUtils.isEmpty(content)){
							ToastUtil.showMessage("保存失败");
						}else{
							ToastUtil.showMessage(content);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			this.finish();
			break;
		case R.id.txtRight:
			save();
			break;
		case R.id.layoutHospital:
			Intent hosIntent = new Intent(this, EditHospitalActivity.class);
			// Province, city and current hospital are passed so the hospital editor can start from
			// the existing values.
			hosIntent.putExtra("pName", mCurUser.getpName());
			hosIntent.putExtra("cityName", mCurUser.getCityName());
			hosIntent.putExtra("hospital", mCurUser.getHospital());
			startActivityForResult(hosIntent, REQUESTCODE_EDIT);
			break;  
		case R.id.layoutDuty:
			showSelector();
			// The dialog is shown first, then set to a single level holding the duty list, with
			// the selection reset.
			mSelector.setLevel2Gone(true);
			mSelector.setLevel1Datas(ResDuty.getDutys());
			mSelector.reSetPosition();
			break;
		default:
			break;
		}

	}

	private Dialog mSelectorDialog;
	private Selector mSelector;

	private void initDialog() {
		mSelectorDialog = new Dialog(this, R.style.selector_dialog);
		mSelector = new Selector(this); 
		mSelector.setOnselectedListener(this);
		mSelectorDialog.setContentView(mSelector);
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Window window = mSelectorDialog.getWindow();
		window.setWindowAnimations(R.style.selector_dialog_anim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height, with full width and wrapped height, places the dialog at
		// the bottom edge.
		wl.y = wm.getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The changed layout parameters take effect only once they are applied to the dialog
		// window.
		mSelectorDialog.onWindowAttributesChanged(wl);
		mSelectorDialog.setCanceledOnTouchOutside(true);

	}

	@Override
	public void onItemChanged(String value) {

	}

	@Override
	public void onSelected(Object selectValue1, Object selectValue2) {
		LogUtil.d("selectValue1=" + selectValue1);
		LogUtil.d("selectValue2=" + selectValue2);
		hideSelector();
		// Only the first-level value is used, because the duty selector hides level two.
		mTxtDuty.setText(String.valueOf(selectValue1));
	}
	
	@Override
	public void onCancel() {
		hideSelector();
	}
	
	private void showSelector(){
	    if(!mSelectorDialog.isShowing()){
            mSelectorDialog.show();
        }
	}
	
	private void hideSelector(){
	    if(mSelectorDialog.isShowing()){
            mSelectorDialog.dismiss();
        }
	}

	/**
	 * Maps a duty title to the id sent to the server, for example "主治医师" (attending physician) to
	 * "3"; any other text gives "0".
	 */
	private String getDutyId(String duty) {
		String dutyId = "0";
		if ("主任医师".equals(duty)) {
			dutyId = "1";
		} else if ("副主任医师".equals(duty)) {
			dutyId = "2";
		} else if ("主治医师".equals(duty)) {
			dutyId = "3";
		} else if ("医师".equals(duty)) {
			dutyId = "4";
		}
		return dutyId;
	}

	/**
	 * Reverse of getDutyId: ids "1" to "4" give the matching title, and any other id gives an
	 * empty string.
	 */
	private String getDutyText(String dutyid) {
		String duty = "";
		if ("1".equals(dutyid)) {
			duty = "主任医师";
		} else if ("2".equals(dutyid)) {
			duty = "副主任医师";
		} else if ("3".equals(dutyid)) {
			duty = "主治医师";
		} else if ("4".equals(dutyid)) {
			duty = "医师";
		}
		return duty;
	}
}
