package com.rentarix.icall.consult.util.recommend;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user in the recommendation record: his counts of first-level (direct) and
 * second-level (indirect) people and the list of the direct ones.
 */
public class MyPersonInfo extends PersonInfo {
	private String directPersonNum;
	private String indirectPersonNum;
	private List<PersonInfo> directly = new ArrayList<PersonInfo>();

	public String getDirectPersonNum() {
		return directPersonNum;
	}

	public void setDirectPersonNum(String directPersonNum) {
		this.directPersonNum = directPersonNum;
	}

	public String getIndirectPersonNum() {
		return indirectPersonNum;
	}

	public void setIndirectPersonNum(String indirectPersonNum) {
		this.indirectPersonNum = indirectPersonNum;
	}

	public List<PersonInfo> getDirectly() {
		return directly;
	}

	public void setDirectly(List<PersonInfo> directly) {
		this.directly = directly != null ? directly : new ArrayList<PersonInfo>();
	}
}
