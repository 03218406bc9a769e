package com.rentarix.icall.core.structure;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list that also finds its elements by phone number.
 */
public class ArrayLists<E> extends ArrayList<E> {

	private static final long serialVersionUID = -4936452212573491236L;

	private final HashMap<String, E> mByPhone = new HashMap<String, E>();

	/** Lets the element be found by this phone number. */
	public void putPhone(String phone, E element) {
		if (phone != null) {
			mByPhone.put(phone, element);
		}
	}

	public E getValueByPhone(String phone) {
		return phone == null ? null : mByPhone.get(phone);
	}

	@Override
	public void clear() {
		super.clear();
		mByPhone.clear();
	}
}
