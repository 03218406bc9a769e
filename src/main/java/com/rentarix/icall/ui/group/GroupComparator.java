package com.rentarix.icall.ui.group;

import com.rentarix.icall.model.group.IMGroup;

import java.util.Comparator;

/**
 * Orders groups by the pinyin of their names; groups without pinyin go last.
 */
public class GroupComparator implements Comparator<IMGroup> {

	@Override
	public int compare(IMGroup lhs, IMGroup rhs) {
		String l = lhs.getPinyin();
		String r = rhs.getPinyin();
		if (l == null || r == null) {
			return l == null ? (r == null ? 0 : 1) : -1;
		}
		return l.compareTo(r);
	}
}
