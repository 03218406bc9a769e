/*
 * Orders call-log rows by callDate alone.
 */
package com.rentarix.icall.model.list.comparator;

import com.rentarix.icall.model.list.CallsListItem;

import java.util.Comparator;

/**
 * Newest call first.
 */
public class CallLogComparator implements Comparator<CallsListItem> {

	@Override
	public int compare(CallsListItem lhs, CallsListItem rhs) {
		long l = lhs.getCallDate();
		long r = rhs.getCallDate();
		// Explicit comparison rather than subtraction, so long dates cannot overflow; equal dates
		// give 0.
		return l == r ? 0 : (l > r ? -1 : 1);
	}
}
