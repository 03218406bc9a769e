/*
 * Sorts employees by spelling, using the stored pinyin when present and otherwise spelling the
 * name on each comparison, in plain String order.
 */
package com.rentarix.icall.consult.util;

import com.rentarix.icall.model.enterprise.Employee;

import java.util.Comparator;

/**
 * Orders enterprise contacts by the spelling CharactorParse.fillContactData stored.
 */
public class ContactComparator implements Comparator<Employee> {

	@Override
	public int compare(Employee lhs, Employee rhs) {
		return spell(lhs).compareTo(spell(rhs));
	}

	private static String spell(Employee e) {
		return e.getPinyin() != null ? e.getPinyin() : CharactorParse.getSpell(e.getName());
	}
}
