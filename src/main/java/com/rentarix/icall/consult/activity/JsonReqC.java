package com.rentarix.icall.consult.activity;

import java.util.List;

/**
 * Request of ImportSicksByBook's check which contacts are already my patients or app users:
 * {phoneArray:[{phone}]}.
 */
class JsonReqC {
	private List<ImportSicksByBook.ReqParam> phoneArray;

	public void setPhoneArray(List<ImportSicksByBook.ReqParam> phoneArray) {
		this.phoneArray = phoneArray;
	}
}
