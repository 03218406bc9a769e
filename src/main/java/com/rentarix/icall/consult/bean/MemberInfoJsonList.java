/*
 * Serializable result with two lists of MailListJSON entries, sickList and doctorList. They are
 * kept apart and returned as the same references, and both share one entry shape.
 */
package com.rentarix.icall.consult.bean;

import java.io.Serializable;
import java.util.List;

public class MemberInfoJsonList implements Serializable{
	private List<MailListJSON> sickList;
	private List<MailListJSON> doctorList;
	
	public List<MailListJSON> getSickList() {
		return sickList;
	}
	public void setSickList(List<MailListJSON> sickList) {
		this.sickList = sickList;
	}
	public List<MailListJSON> getDoctorList() {
		return doctorList;
	}
	public void setDoctorList(List<MailListJSON> doctorList) {
		this.doctorList = doctorList;
	}
	
}
