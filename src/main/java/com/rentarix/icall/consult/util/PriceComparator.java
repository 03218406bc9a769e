package com.rentarix.icall.consult.util;

import com.rentarix.icall.consult.bean.ResDuty;

import java.util.Comparator;

/**
 * Orders duties by their price (love value), lowest first; a missing or non-numeric price counts
 * as 0.
 */
public class PriceComparator implements Comparator<ResDuty> {

	@Override
	public int compare(ResDuty lhs, ResDuty rhs) {
		return Double.compare(price(lhs), price(rhs));
	}

	private double price(ResDuty d) {
		try {
			return Double.parseDouble(d.getLoveNum());
		} catch (Exception e) {
			return 0;
		}
	}
}
