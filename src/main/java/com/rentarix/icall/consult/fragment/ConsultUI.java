package com.rentarix.icall.consult.fragment;

import android.os.Bundle;

import com.rentarix.icall.R;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.TabFragment;

/**
 * The "me" tab: hosts MyInfoFragment (the user's header and the rows of the user's screens).
 */
public class ConsultUI extends TabFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.tab_consult;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getChildFragmentManager().findFragmentById(R.id.consult_tab_content) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.consult_tab_content, new MyInfoFragment()).commit();
		}
	}

	@Override
	protected void onUpdateUI(Document document) throws Exception {
	}

	@Override
	protected void onTabFragmentClick() {
	}

	@Override
	protected void onReleaseTabUI() {
	}
}
