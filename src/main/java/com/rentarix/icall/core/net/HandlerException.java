package com.rentarix.icall.core.net;

/**
 * A request could not be carried out: no connection, an HTTP error or an unreadable answer.
 */
public class HandlerException extends Exception {

	private static final long serialVersionUID = 3390548206640396185L;

	public HandlerException(String message) {
		super(message);
	}

	public HandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
