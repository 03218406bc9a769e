package com.rentarix.icall.consult.util;

import com.rentarix.icall.model.contact.Phone;
import com.rentarix.icall.model.list.SimpleContact;

import java.util.Comparator;

/**
 * Orders phone-book contacts by the spelling of their names and matches them against a search
 * key.
 */
public class ContactComparator1 implements Comparator<SimpleContact> {

	@Override
	public int compare(SimpleContact lhs, SimpleContact rhs) {
		return spell(lhs).compareTo(spell(rhs));
	}

	/**
	 * True when the key (already spelt by CharactorParse.getSpell) is part of the contact's full
	 * spelling, of its initials, or of one of its numbers.
	 */
	public static boolean contains(SimpleContact c, String key) {
		if (c == null || key == null) {
			return false;
		}
		String k = key.toLowerCase();
		if (spell(c).contains(k) || CharactorParse.getFirstSpell(c.getName()).contains(k)) {
			return true;
		}
		if (c.getPhoneList() != null) {
			for (Phone p : c.getPhoneList()) {
				if (p != null && p.getPhoneNum() != null && p.getPhoneNum().contains(k)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The contact's spelling, worked out once and kept in its pinyin field. */
	private static String spell(SimpleContact c) {
		if (c.getPinyin() == null) {
			c.setPinyin(CharactorParse.getSpell(c.getName()));
		}
		return c.getPinyin();
	}
}
