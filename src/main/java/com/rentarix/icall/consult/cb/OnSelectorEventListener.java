package com.rentarix.icall.consult.cb;

/**
 * Events of the two-level Selector wheel.
 */
public interface OnSelectorEventListener {

	/** The first-level wheel moved to value. */
	void onItemChanged(String value);

	/** Confirmed with the values of both wheels. */
	void onSelected(Object selectValue1, Object selectValue2);

	void onCancel();
}
