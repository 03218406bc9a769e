package com.rentarix.icall.ui.plugin.updater;

import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.utils.Global;
import com.umeng.update.UmengUpdateAgent;

/**
 * Shows the current version and checks for a newer one; the update SDK shows what it finds.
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
	}
}
