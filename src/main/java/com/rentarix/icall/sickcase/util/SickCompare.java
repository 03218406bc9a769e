package com.rentarix.icall.sickcase.util;

import com.rentarix.icall.sickcase.model.SickCaseBean;

import java.util.Comparator;

/**
 * Newest case first, by creation time (milliseconds as text; anything else counts as 0).
 */
public class SickCompare implements Comparator<SickCaseBean> {

	@Override
	public int compare(SickCaseBean lhs, SickCaseBean rhs) {
		long l = time(lhs.getCreatTime());
		long r = time(rhs.getCreatTime());
		return l < r ? 1 : (l > r ? -1 : 0);
	}

	private static long time(String ms) {
		try {
			return Long.parseLong(ms);
		} catch (Exception e) {
			return 0;
		}
	}
}
