/*
 * Checked exception carrying a server or HTTP error code and its message; getMessage returns that
 * stored message, and the no-argument form has code -100 and an empty message.
 */
package com.zenvaren.albumapp.config;

public class ApiException extends Exception {
	private static final long serialVersionUID = 1278411810783155307L;
	private int errorCode = -100;
	private String errorMessage = "";

	public ApiException() {
	}

	public ApiException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String getMessage() {
		return this.errorMessage;
	}

}
