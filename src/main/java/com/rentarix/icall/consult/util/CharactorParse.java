package com.rentarix.icall.consult.util;

import android.os.Build;

import com.rentarix.icall.model.enterprise.Employee;

import java.util.List;
import java.util.Locale;

/**
 * Spelling (pinyin) of names, for sorting, the A-Z index and search. Chinese characters are
 * spelt by the platform's ICU transliterator (Android 10 and later); on older systems the text
 * is only lower-cased, so Chinese names fall under "#".
 */
public class CharactorParse {

	private static android.icu.text.Transliterator sTransliterator;

	/**
	 * Lower-case spelling with the syllables joined, e.g. "张三" gives "zhangsan"; null gives "".
	 */
	public static String getSpell(String str) {
		return spell(str).replaceAll("\\s+", "");
	}

	/**
	 * First letter of each syllable or word, e.g. "张三" gives "zs"; null gives "".
	 */
	public static String getFirstSpell(String str) {
		StringBuilder sb = new StringBuilder();
		for (String s : spell(str).trim().split("\\s+")) {
			if (s.length() > 0) {
				sb.append(s.charAt(0));
			}
		}
		return sb.toString();
	}

	/**
	 * Stores the spelling of each employee's name, ready for ContactComparator.
	 */
	public static List<Employee> fillContactData(List<Employee> contacts) {
		if (contacts != null) {
			for (Employee e : contacts) {
				e.setPinyin(getSpell(e.getName()));
			}
		}
		return contacts;
	}

	/** Syllables separated by spaces, lower case. */
	private static synchronized String spell(String str) {
		if (str == null) {
			return "";
		}
		if (Build.VERSION.SDK_INT < 29) {
			return str.toLowerCase(Locale.getDefault());
		}
		if (sTransliterator == null) {
			sTransliterator = android.icu.text.Transliterator
					.getInstance("Han-Latin/Names; Latin-ASCII; Any-Lower");
		}
		return sTransliterator.transliterate(str);
	}
}
