package com.rentarix.icall.sickcase.util;

/**
 * Checks of the text a user types for a case or a service.
 */
public class SickCaseInputUtil {

	/** Characters the forms refuse: markup and quoting characters. */
	private static final String ILLEGAL = "<>\"'\\&";

	/**
	 * True when the text holds one of the ILLEGAL characters or a character outside the basic
	 * plane (emoji); null holds none.
	 */
	public static boolean containsIllegelChar(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (ILLEGAL.indexOf(c) >= 0 || Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
				return true;
			}
		}
		return false;
	}
}
