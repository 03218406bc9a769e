/*
 * Shows the banner detail layout with no logic beyond the base fragment.
 */
package com.rentarix.icall.consult.fragment;

import android.support.v7.app.ActionBarActivity;

import com.rentarix.icall.R;

public class BannerFragment extends BaseFragment {
	
	public static final int INDEX = 1;
	
	/**
	 * Also sets the host's action bar title, so at must have a support action bar.
	 */
	public static BannerFragment newInstance(ActionBarActivity at) {
		BannerFragment f = new BannerFragment();
		at.getSupportActionBar().setTitle(R.string.banner_detail);
		return f;
	}

	@Override
	protected int getFragment() {
		return R.layout.fragment_banner_detail;
	}
	
	@Override
	protected void initView() {
		super.initView();
	}
	

}
