package com.rentarix.icall.core.contact;

/**
 * Reading or writing the phone's contacts failed.
 */
public class ContactsException extends Exception {

	private static final long serialVersionUID = -1593425783107728261L;

	public ContactsException(String message) {
		super(message);
	}

	public ContactsException(String message, Throwable cause) {
		super(message, cause);
	}
}
