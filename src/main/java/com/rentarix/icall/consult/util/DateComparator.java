package com.rentarix.icall.consult.util;

import com.rentarix.icall.consult.bean.CallBill;

import java.util.Comparator;

/**
 * Orders call bills newest first by start time ("yyyy-MM-dd HH:mm:ss", which sorts as text); a
 * bill without a start time goes last.
 */
public class DateComparator implements Comparator<CallBill> {

	@Override
	public int compare(CallBill lhs, CallBill rhs) {
		String l = lhs.getStartTime() == null ? "" : lhs.getStartTime();
		String r = rhs.getStartTime() == null ? "" : rhs.getStartTime();
		return r.compareTo(l);
	}
}
