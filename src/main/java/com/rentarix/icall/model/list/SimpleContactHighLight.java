package com.rentarix.icall.model.list;

/**
 * A search hit: the contact and where the key matched, in its name or in a number
 * (start inclusive, end exclusive), so the list can highlight it.
 */
public class SimpleContactHighLight {

	public static final int MATCH_NAME = 0;
	public static final int MATCH_PHONE = 1;

	private final SimpleContact contact;
	private final int matchType;
	private final String matchText;
	private final int start;
	private final int end;

	public SimpleContactHighLight(SimpleContact contact, int matchType, String matchText, int start, int end) {
		this.contact = contact;
		this.matchType = matchType;
		this.matchText = matchText;
		this.start = start;
		this.end = end;
	}

	public SimpleContact getContact() {
		return contact;
	}

	public int getMatchType() {
		return matchType;
	}

	public String getMatchText() {
		return matchText;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
