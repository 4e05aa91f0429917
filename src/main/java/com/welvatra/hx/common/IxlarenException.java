package com.welvatra.hx.common;

/**
 * A server action that could not be started.
 */
public class IxlarenException extends Exception {
	/**
	 * Thrown before any request is sent, for example when encoding fails.
	 */
	public IxlarenException(String message, Throwable cause) {
		super(message, cause);
	}
}
