/*
 * Hosts one of two health-service fragments in a single container, chosen by an integer index in
 * the launching intent. Index 2 shows SetPriceOnProjectFragment; any other value, including a
 * missing one, shows DoctorHSFragment. A fragment can register an OnActivityClick to take over
 * both the action-bar home button and the hardware back key. replaceFragment is public, so a
 * hosted fragment can switch the content at runtime.
 */
package com.rentarix.icall.consult.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.fragment.DoctorHSFragment;
import com.rentarix.icall.consult.fragment.SetPriceOnProjectFragment;

/** 医生工作室的健康服务（设置服务详情、我的服务包）
 */
public class DoctorHSActivity extends AbstractActivity {

	private int mFrIndex = -1;
	
	/**
	 * The key is built from the package and class name, so it stays unique among intent extras.
	 */
	public static final String FRAGMENT_INDEX = DoctorHSActivity.class.getPackage().getName() +"." + DoctorHSActivity.class.getSimpleName() +".FRAGMENT_INDEX";
	
	private Fragment mCurFragemnt;
	
	private OnActivityClick mActivityClick;
	
	@Override
	protected int getLayoutID() {
		return R.layout.activity_public_fragment;
	}

	@Override
	protected void bindView() {
		final Bundle bundle = getIntent().getExtras();
		// With no extras the index defaults to 0, which falls to the default branch and shows
		// DoctorHSFragment.
		mFrIndex = bundle != null ? bundle.getInt(FRAGMENT_INDEX, 0) : 0;
		replaceFragment(mFrIndex, bundle);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// With no listener registered, the home button simply closes the screen.
				if(mActivityClick != null){
					mActivityClick.onActionBarLeftClick();
				}else{
					finish();
				}
				break;

			default:
				flag = super.onOptionsItemSelected(item);
				break;
		}
		return flag;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// A first back press is always consumed. It is handed to the listener if one is set; with
		// none set, the press does nothing. Repeated key events and other keys go to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(mActivityClick != null){
				mActivityClick.onBackClick();
			}
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void replaceFragment(int index,Bundle args){
		final FragmentManager fm = getSupportFragmentManager();
		String tag;
		int titleRes = R.string.set_healthy_service;
		switch (index) {
			case 2:
				tag = SetPriceOnProjectFragment.class.getSimpleName();
				// An existing fragment with the same tag is reused, so repeated calls do not
				// create duplicates.
				mCurFragemnt = fm.findFragmentByTag(tag);
				if(mCurFragemnt == null){
					mCurFragemnt = new SetPriceOnProjectFragment();
				}
				// Arguments are applied only when the bundle has more than one entry, for example
				// the index plus at least one more value. They are also skipped once the fragment
				// is added, because arguments cannot be set on an attached fragment.
				if(args != null && args.size() > 1){
					if(!mCurFragemnt.isAdded()){
						mCurFragemnt.setArguments(args);
					}
				}
				titleRes = R.string.set_price_on_project;
				break;
			default:
				tag = DoctorHSFragment.class.getSimpleName();
				mCurFragemnt = fm.findFragmentByTag(tag);
				if(mCurFragemnt == null){
					mCurFragemnt = new DoctorHSFragment();
				}	
				
				if(args != null){
					if(!mCurFragemnt.isAdded()){
						mCurFragemnt.setArguments(args);
					}
				}
				break;
		}
		
		setActionbarTitle(titleRes);
		setActionbarIcon(false);
		setActionbarArrowView(true);
		
		// Replace swaps out whatever fragment is in the container. No back-stack entry is added,
		// so back does not return to the previous fragment.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.consult_content, mCurFragemnt, tag).commit();
	}
	
	public void setOnActivityClick(OnActivityClick click){
		this.mActivityClick = click;
	}
	
	public interface OnActivityClick{
		/** 点击ActionBar的返回按钮时回调*/
		public void onActionBarLeftClick();
		/** 点击返回键时回调*/
		public void onBackClick();
	}
}
