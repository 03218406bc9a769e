/*
 * Orders VIP notices ascending by the natural order of their update times, reducing compareTo's
 * result to -1, 0 or 1.
 */
package com.rentarix.icall.consult.util;

import com.rentarix.icall.consult.bean.VipNotices;

import java.util.Comparator;

public class VipNoticeComparator implements Comparator<VipNotices> {

	@Override
	public int compare(VipNotices vip, VipNotices another) {
		int tag = vip.getUpdateTime().compareTo(another.getUpdateTime());
		return tag > 0 ? 1 : ((tag < 0) ? -1 : 0);
	}

}
