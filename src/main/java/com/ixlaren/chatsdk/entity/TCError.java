package com.ixlaren.chatsdk.entity;

/**
 * An error handed to a listener: the server's state code (0 when it did not answer) and a text.
 */
public class TCError {

	/**
	 * 0 here means no answer. A server state of 0 means success.
	 */
	public int errorCode;

	public String errorMessage;
}
