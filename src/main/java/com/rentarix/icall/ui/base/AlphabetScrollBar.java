/*
 * Supplies VerticalScrollBar's index entries: an up arrow, A to Z and "#", 28 in that order. The
 * same static array is returned on every call, so a change made through one instance shows in all
 * of them.
 */
package com.rentarix.icall.ui.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The alphabet index beside a contact list: "↑" (top), A to Z and "#".
 */
public class AlphabetScrollBar extends VerticalScrollBar {

	private static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public AlphabetScrollBar(Context context) {
		super(context);
	}

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphabetScrollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String[] getLetters() {
		return LETTERS;
	}
}
