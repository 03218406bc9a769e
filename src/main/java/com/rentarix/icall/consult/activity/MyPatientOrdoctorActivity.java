package com.rentarix.icall.consult.activity;

import android.os.Bundle;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.fragment.MyPatientOrDoctorFragment;

/**
 * 我的患者 (extra "identity" 0) / 我的医生 (any other value)
 */
public class MyPatientOrdoctorActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_public_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putInt(MyPatientOrDoctorFragment.IDENTITY,
					getIntent().getIntExtra(MyPatientOrDoctorFragment.IDENTITY, 0));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.consult_content, MyPatientOrDoctorFragment.newInstance(bundle),
							MyPatientOrDoctorFragment.class.getSimpleName()).commit();
		}
	}

	@Override
	protected void initView() {
		setActionbarTitle(getIntent().getIntExtra(MyPatientOrDoctorFragment.IDENTITY, 0) == 0
				? R.string.my_patient : R.string.my_doctor);
		setActionbarShow(true);
		setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setActionbarMenuViewVisible(false);
	}
}
