/*
 * Contract for any object that can report a string identifier.
 */
package com.rentarix.icall.ui.preference;

public interface ObjectStringIdentifier {
	/**
	 * 获取id
	 */
	public String getId();
}
