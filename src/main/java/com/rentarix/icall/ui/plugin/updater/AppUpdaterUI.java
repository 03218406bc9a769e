package com.rentarix.icall.ui.plugin.updater;

import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.utils.Global;
import com.umeng.update.UmengUpdateAgent;

/**
 * Checks for a newer version of the app and shows the result under the current version.
 */
public class AppUpdaterUI extends AbstractActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.app_updater;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.app_updater_title, false, false);
		((TextView) findViewById(R.id.updater_version)).setText(getString(R.string.app_updater_version, Global.getVersion()));
		UmengUpdateAgent.update(this);
		((TextView) findViewById(R.id.updater_status)).setText(R.string.app_updater_latest);
	}
}
