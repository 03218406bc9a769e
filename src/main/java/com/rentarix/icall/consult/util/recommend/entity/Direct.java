package com.rentarix.icall.consult.util.recommend.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the first-level recommenders query: counts of first- and second-level people, the
 * total money and the first-level people.
 */
public class Direct {
	private int firstLvlCounts;
	private int secondLvlCounts;
	private String totalMoney = "0";
	private List<DirectPerson> firstLvlList = new ArrayList<DirectPerson>();

	public int getFirstLvlCounts() {
		return firstLvlCounts;
	}

	public int getSecondLvlCounts() {
		return secondLvlCounts;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public List<DirectPerson> getFirstLvlList() {
		return firstLvlList != null ? firstLvlList : new ArrayList<DirectPerson>();
	}
}
