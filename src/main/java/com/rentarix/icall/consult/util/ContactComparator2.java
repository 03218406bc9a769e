package com.rentarix.icall.consult.util;

import com.rentarix.icall.model.VoipAccountInfo;

import java.util.Comparator;

/**
 * Orders IM contacts by the spelling stored in their pinyin field and matches them against a
 * search key.
 */
public class ContactComparator2 implements Comparator<VoipAccountInfo> {

	@Override
	public int compare(VoipAccountInfo lhs, VoipAccountInfo rhs) {
		return spell(lhs).compareTo(spell(rhs));
	}

	/**
	 * True when the key (already spelt by CharactorParse.getSpell) is part of the full spelling,
	 * of the initials or of the mobile number.
	 */
	public static boolean contains(VoipAccountInfo o, String key) {
		if (o == null || key == null) {
			return false;
		}
		String k = key.toLowerCase();
		return spell(o).contains(k)
				|| CharactorParse.getFirstSpell(o.getDisplayName()).contains(k)
				|| (o.getMdn() != null && o.getMdn().contains(k));
	}

	private static String spell(VoipAccountInfo o) {
		return o.getPinyin() != null ? o.getPinyin() : CharactorParse.getSpell(o.getDisplayName());
	}
}
