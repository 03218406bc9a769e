/*
 * Turns five entries of the service tab layout into launchers, one screen per entry, through a
 * single click handler that switches on the view id. The coins entry also passes the gold count
 * from the cached consult user info. The update, tab-click and release callbacks do nothing on
 * this tab.
 */
package com.rentarix.icall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.AgentDoctorActivity;
import com.rentarix.icall.consult.activity.PatientServicesUI;
import com.rentarix.icall.consult.activity.PatientSettings;
import com.rentarix.icall.consult.activity.RecordClampActivity;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.contact.ContactSearchUI;
import com.rentarix.icall.utils.Global;

/**
 * The service tab: the user's service packages, the doctors the user assists, the user's
 * coins, the doctor search and the user's medical records (with their recordings).
 */
public class ServiceTabUI extends TabFragment implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.tab_service;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every one of these views uses this fragment as its click listener, so onClick must have
		// a case for each id.
		findViewById(R.id.service_my_packages).setOnClickListener(this);
		findViewById(R.id.service_agent_doctors).setOnClickListener(this);
		findViewById(R.id.service_my_coins).setOnClickListener(this);
		findViewById(R.id.service_find_doctor).setOnClickListener(this);
		findViewById(R.id.service_dossier).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_my_packages:
			startActivity(new Intent(getActivity(), PatientServicesUI.class));
			break;
		case R.id.service_agent_doctors:
			startActivity(new Intent(getActivity(), AgentDoctorActivity.class));
			break;
		case R.id.service_my_coins:
			Intent intent = new Intent(getActivity(), PatientSettings.class);
			// When no consult user info is cached, the "goldNum" extra is left out and
			// PatientSettings receives the intent without it.
			ConsultInfo info = Global.consultUserInfo();
			if (info != null) {
				intent.putExtra("goldNum", info.getGoldCount());
			}
			startActivity(intent);
			break;
		case R.id.service_find_doctor:
			startActivity(new Intent(getActivity(), ContactSearchUI.class));
			break;
		case R.id.service_dossier:
			startActivity(new Intent(getActivity(), RecordClampActivity.class));
			break;
		// Clicks from any view id not listed here are ignored.
		default:
			break;
		}
	}

	/**
	 * This tab uses no request results, so incoming documents are dropped.
	 */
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
