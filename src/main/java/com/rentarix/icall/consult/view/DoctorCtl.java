package com.rentarix.icall.consult.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.ResDuty;
import com.rentarix.icall.consult.cache.CacheManager;

/**
 * Binds a doctor to a row of a doctor list.
 */
public class DoctorCtl extends LogicCtl<Doctor> {

	public DoctorCtl(Doctor t) {
		super(t);
	}

	/**
	 * Grade "1" five stars, "2" four, "3" three; no stars otherwise.
	 * @param big the large star pictures instead of the small ones
	 */
	public void inflateGrade(ImageView iv, boolean big) {
		String grade = m.getGrade();
		int res = 0;
		if ("1".equals(grade)) {
			res = big ? R.drawable.average_my_comment_5 : R.drawable.comment_content_5;
		} else if ("2".equals(grade)) {
			res = big ? R.drawable.average_my_comment_4 : R.drawable.comment_content_4;
		} else if ("3".equals(grade)) {
			res = big ? R.drawable.average_my_comment_3 : R.drawable.comment_content_3;
		}
		if (res != 0) {
			iv.setImageResource(res);
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
		}
	}

	public void inflateHead(ImageView iv) {
		CacheManager.inflateHead(m.getPhoto(), iv, R.drawable.consult_doctor, true);
	}

	/** Green while consulting, red when stopped, grey when invisible or unknown. */
	public void inflateOnlineState(ImageView iv) {
		String online = m.getOnline();
		if ("Diagnosis".equals(online)) {
			iv.setImageResource(R.drawable.green);
		} else if ("StopDiagnosis".equals(online)) {
			iv.setImageResource(R.drawable.red);
		} else {
			iv.setImageResource(R.drawable.gray);
		}
	}

	/**
	 * Shows the marks of this user's relation to the doctor (followed, assistant of).
	 * @return whether any mark is shown
	 */
	public boolean inflateRelationIcon(LinearLayout ll) {
		ll.removeAllViews();
		boolean shown = false;
		if (isYes(m.getAttention_state())) {
			addIcon(ll, R.drawable.icon_flag);
			shown = true;
		}
		if (isYes(m.getIsHelper())) {
			addIcon(ll, R.drawable.icon_ihu_tag);
			shown = true;
		}
		ll.setVisibility(shown ? View.VISIBLE : View.GONE);
		return shown;
	}

	private void addIcon(LinearLayout ll, int res) {
		ImageView iv = new ImageView(ll.getContext());
		iv.setImageResource(res);
		ll.addView(iv);
	}

	private boolean isYes(String s) {
		return "1".equals(s) || "yes".equalsIgnoreCase(s);
	}

	public void inflateName(TextView tv) {
		setTxt(tv, m.getName());
	}

	public void inflateHosName(TextView tv) {
		setTxt(tv, m.getHospital_name());
	}

	/** A duty id 1-4 is shown as its title, any other text as it is. */
	public void inflateDuty(TextView tv) {
		String duty = m.getDuty();
		for (ResDuty d : ResDuty.getDutys()) {
			if (d.getId().equals(duty)) {
				duty = d.getName();
				break;
			}
		}
		setTxt(tv, duty);
	}

	/**
	 * The price per minute; it shares the row with the relation marks and is left out when they
	 * are shown.
	 */
	public void inflateUnitIcon(TextView tv, boolean hasRelation) {
		if (hasRelation || isNull(m.getUnitPrice())) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(tv.getContext().getString(R.string.doctor_unit_price, m.getUnitPrice()));
		}
	}

	public void inflateBegoodat(TextView tv) {
		setTxt(tv, tv.getContext().getString(R.string.doctor_be_good_at, isNull(m.getSpeciality()) ? "" : m.getSpeciality()));
	}

	/** The end of this user's service with the doctor, when there is one. */
	public void inflateDate(TextView tv) {
		String end = m.getOut_of_date();
		if (isNull(end)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(tv.getContext().getString(R.string.doctor_service_end, end));
		}
	}

	/**
	 * The member level of this user's service with the doctor (1 jewel, 2 gold, 3 silver) with
	 * its name; the service part and its line are hidden without a level.
	 */
	public void setVipLevelImg(ImageView img, TextView serviceName, LinearLayout layer, ImageView line) {
		String level = m.getVip_level();
		int icon = 0;
		int name = 0;
		if ("1".equals(level)) {
			icon = R.drawable.icon_diamonds;
			name = R.string.mem_level_jewel;
		} else if ("2".equals(level)) {
			icon = R.drawable.icon_gold_medal;
			name = R.string.mem_level_gold;
		} else if ("3".equals(level)) {
			icon = R.drawable.icon_silver_medal;
			name = R.string.mem_level_silver;
		}
		if (icon == 0) {
			layer.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			layer.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			img.setImageResource(icon);
			serviceName.setText(name);
		}
	}
}
