package com.ixlaren.chatsdk.net;

/**
 * The chat server could not be reached or did not answer in time.
 */
public class IxlarenChatException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause holds the underlying I/O failure.
	 */
	public IxlarenChatException(Throwable cause) {
		super(cause);
	}
}
