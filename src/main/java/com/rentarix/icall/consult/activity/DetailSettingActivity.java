/*
 * Hosts DetailSettingFragment as the only content of a generic fragment layout, passing it the
 * launching intent's extras unchanged, and shows an action bar with a back button and no menu.
 */
package com.rentarix.icall.consult.activity;

import android.os.Bundle;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.fragment.DetailSettingFragment;

/**
 * 信息设置
 */
public class DetailSettingActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_public_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is tagged with its simple class name, so it can later be found by that tag.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(
						R.id.consult_content,
						DetailSettingFragment.newInstance(getIntent()
								.getExtras()),
						DetailSettingFragment.class.getSimpleName()).commit();
	}

	@Override
	protected void initView() {
		setActionbarTitle(R.string.detail_setting_title);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailSettingActivity.this.finish();
			}
		});
		setActionbarMenuViewVisible(false);
	}
}
