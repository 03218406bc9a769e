package com.rentarix.icall.core.tools;

/**
 * The server answered a request with an error status code (e.g. "111700").
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = -4387186315813592513L;

	private final String serverCode;

	public ServerException(String serverCode, String message) {
		super(message);
		this.serverCode = serverCode;
	}

	public String getServerCode() {
		return serverCode;
	}
}
