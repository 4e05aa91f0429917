package com.ixlaren.chat.net;

/**
 * The chat server's account API could not be reached or did not answer in time.
 */
public class ThinkchatException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * cause is the SDK's IxlarenChatException from Utility.openUrl.
	 */
	public ThinkchatException(Throwable cause) {
		super(cause);
	}
}
