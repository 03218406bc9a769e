package com.rentarix.icall.consult.activity;

import android.view.MenuItem;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.fragment.AgentDoctorFragment;

/**
 * Hosts AgentDoctorFragment, the doctors this user assists. The page may take over the
 * action-bar buttons through setAgentDoctorActivityClick.
 */
public class AgentDoctorActivity extends AbstractActivity {
	private AgentDoctorActivityClick mClick;

	public interface AgentDoctorActivityClick {
		void onActionBarLeftClick();

		void onActionBarRightClick();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_public_fragment;
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.agent_doctor_title, true, false);
		String tag = AgentDoctorFragment.class.getSimpleName();
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.consult_content, new AgentDoctorFragment(), tag).commit();
		}
	}

	public void setAgentDoctorActivityClick(AgentDoctorActivityClick click) {
		mClick = click;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (mClick != null) {
				mClick.onActionBarLeftClick();
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
