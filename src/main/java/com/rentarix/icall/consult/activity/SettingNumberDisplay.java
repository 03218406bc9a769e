/*
 * Fetches the numbers the logged-in VoIP account may show to callees, stores them locally and lets
 * the user pick one of the own, company or department rows. The server reply decides which rows
 * are visible, and only after a good reply is the inner Assistant created and attached as the
 * click listener of all three rows. Assistant keeps the picked key and number, marks the picked
 * row with a right-side drawable, and on the action-bar save button writes both to the database
 * and to ShowPhone's static fields. A failed fetch shows a toast and closes the screen.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.ShowPhone;
import com.rentarix.icall.consult.cb.HttpResponse2;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.sqlite.ConsultSQLManager;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.ToastUtil;

public class SettingNumberDisplay extends AbstractActivity{
	/**
	 * Shared connection instance; used only for the one fetch in reqForNum.
	 */
	private HttpsConnect mReq = HttpsConnect.getInstance();
	
	private LinearLayout mLlComp;
	private LinearLayout mLlDepa;
	
	/**
	 * {@value 我}
	 */
	private TextView mTvSefl;
	/**
	 * {@value 公司}
	 */
	private TextView mTvComp;
	/**
	 * {@value 科室}
	 */
	private TextView mTvDepa;
	/**
	 * Last good server reply; Assistant.onClick reads the numbers from it, which is safe because
	 * the row listeners are attached only after this is set.
	 */
	private ShowPhone mShowPhone;
	
	/**
	 * Stays null until a good reply, so the save button does nothing before then.
	 */
	private Assistant mAssistant;
	
	private Dialog mDialog;
	
	
    @SuppressLint("NewApi")
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        // The save button is a custom action view, so the item is added with an empty title and
        // the TextView handles the click.
        LinearLayout container = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        TextView mRightButton = new TextView(this);
        mRightButton.setTextSize(16);
        mRightButton.setBackground(getResources().getDrawable(R.drawable.actionbar_bg));
        mRightButton.setText(R.string.app_save);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setTextColor(Color.WHITE);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(null != mAssistant) {
            		mAssistant.save();
            	}
            }
        });

        LinearLayout.LayoutParams mRightButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRightButton.setPadding(40, 0, 40, 0);
        container.addView(mRightButton, mRightButtonParams);
        container.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        MenuItem menuItem = menu.add(0, Menu.FIRST, Menu.NONE, "");
        MenuItemCompat.setActionView(menuItem, container);
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
	
	@Override
	protected int getLayoutID() {
		return R.layout.layout_setting_show_phonenum;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.app_set,true,false);
		// The dialog must exist before reqForNum, because showDialog skips a null dialog.
		mDialog = CustomProgressDialog.createDialog(this);
		mTvSefl = (TextView) findViewById(R.id.setting_show_num_self);
		mTvComp = (TextView) findViewById(R.id.setting_show_num_comp);
		mTvDepa = (TextView) findViewById(R.id.setting_show_num_depa);
		mLlComp = (LinearLayout) findViewById(R.id.ll_setting_show_num_comp);
		mLlDepa = (LinearLayout) findViewById(R.id.ll_setting_show_num_depa);
		reqForNum();

	}

	private void reqForNum() {
		// With no client info or an empty VoIP account, no request is sent: no dialog, no row
		// listeners and no Assistant, so save stays inert.
		if(null!=Global.clientInfo() && !TextUtils.isEmpty(Global.clientInfo().getVoipAccount())){
			showDialog();
			String voipId = Global.clientInfo().getVoipAccount();
			mReq.reqShowPhone(voipId, new HttpResponse2<ShowPhone>() {

				@Override
				public void onResponse(boolean isOk, String message,
						ShowPhone result) {
					// Order matters: the reply is saved and Global.initNumDisplay() runs before
					// the Assistant constructor reads the current selection from ShowPhone's
					// static fields.
					if(isOk && result != null){
						mShowPhone = result;
						ConsultSQLManager.getInstance().updateNumDisplay(mShowPhone);
						Global.initNumDisplay();
						displayPage(mShowPhone);
						mAssistant = new Assistant();
						mTvSefl.setOnClickListener(mAssistant);
						mTvComp.setOnClickListener(mAssistant);
						mTvDepa.setOnClickListener(mAssistant);
						dismissDialog();
					}else{
						dismissDialog();
						ToastUtil.showMessage(R.string.setting_show_phone_reqf);
						// finish() goes through runOnUiThread, like the visibility changes, so the
						// callback can run on any thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						});
					}

				}
			});	
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		}else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * The own row is never hidden here; company and department rows are shown only when their
	 * number is non-empty, and a null reply changes nothing.
	 */
	private void displayPage(ShowPhone showPhone) {
		if(null!=showPhone){
			if(!TextUtils.isEmpty(showPhone.getCompanyPhone())){
				setVisiable(mLlComp, View.VISIBLE);
			}else{
				setVisiable(mLlComp, View.GONE);
			}
			if(!TextUtils.isEmpty(showPhone.getDepartPhone())){
				setVisiable(mLlDepa, View.VISIBLE);
			}else{
				setVisiable(mLlDepa, View.GONE);
			}
		}
	}
	
	/**
	 * Posts the change to the UI thread; a null view is skipped.
	 */
	private void setVisiable(final View v,final int visibility){
		if(null!=v){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					v.setVisibility(visibility);
				}
			});
		}
	}
	
	private void showDialog(){
		if(null!=mDialog && !mDialog.isShowing()){
			mDialog.show();
		}
	}
	
	private void dismissDialog(){
		if(null!=mDialog && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	
	class Assistant implements View.OnClickListener{
		/**
		 * Picked-row state starts as the stored selection, so saving without a click writes the
		 * current choice again.
		 */
		private int mResRightId = R.drawable.right;
		private String mNumName = "";
		private String mNum = "";
		Assistant(){
			mNumName = ShowPhone.SELECTED_NUMNAME_V;
			mNum = ShowPhone.getSELECTED_NUM_V();
			// Only the keys userPhone, companyPhone and departPhone mark a row; any other key
			// marks none, but mNumName and mNum still hold it.
			if(!TextUtils.isEmpty(ShowPhone.SELECTED_NUMNAME_V)){
				if(ShowPhone.SELECTED_NUMNAME_V.equals("userPhone")){
					setSimpleRight(mTvSefl);
				}else if(ShowPhone.SELECTED_NUMNAME_V.equals("companyPhone")){
					setSimpleRight(mTvComp);
				}else if(ShowPhone.SELECTED_NUMNAME_V.equals("departPhone")){
					setSimpleRight(mTvDepa);
				}
				
			}
		}
		/**
		 * Clears the drawable on all three rows before setting it on tv, so only one row is marked
		 * at a time.
		 */
		private void setSimpleRight(final TextView tv){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mTvSefl.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTvComp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					mTvDepa.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, mResRightId, 0);			
				}
			});
		}
		
		private void update(String key , String num){
			// An empty key or number is not written.
			if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(num)){
				ConsultSQLManager.getInstance().updateNumDisplay(key , num);	
			}
		}
		
		public void save(){
			// Both values are needed; picking the own row when getUserPhone() is empty gives an
			// empty mNum, shows the no-number toast and keeps the screen open.
			if(TextUtils.isEmpty(mNum) || TextUtils.isEmpty(mNumName)){
				ToastUtil.showMessage(R.string.save_fail_none_num);
			}else{
				if(!TextUtils.isEmpty(mNumName)){
					update("selectedPhoneNumName", mNumName);
					ShowPhone.SELECTED_NUMNAME_V = mNumName;
				}
				if(!TextUtils.isEmpty(mNum)){
					update("selectedPhoneNum", mNum);
					ShowPhone.setSELECTED_NUM_V(mNum);
				}
				// Rechecks the static fields after they are set to choose the toast; the screen
				// closes either way.
				if(!TextUtils.isEmpty(ShowPhone.getSELECTED_NUM_V()) &&
						!TextUtils.isEmpty(ShowPhone.SELECTED_NUMNAME_V)){
					ToastUtil.showMessage(R.string.save_success);
				}else{
					ToastUtil.showMessage(R.string.save_fail);
				}
				finish();
			}
		}
		
		@Override
		public void onClick(View v) {
			// The row is marked before the switch, and each case takes its number from mShowPhone.
			if(v instanceof TextView){
				setSimpleRight((TextView)v);
			}
			switch (v.getId()) {
			case R.id.setting_show_num_self:
				mNumName = "userPhone";
				mNum = mShowPhone.getUserPhone();
				break;
			case R.id.setting_show_num_comp:
				mNumName = "companyPhone";
				mNum = mShowPhone.getCompanyPhone();
				break;
			case R.id.setting_show_num_depa:
				mNumName = "departPhone";
				mNum = mShowPhone.getDepartPhone();
				break;
			}
		}
		
	}

}
