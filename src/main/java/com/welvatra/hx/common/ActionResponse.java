package com.welvatra.hx.common;

/**
 * What a server action or a download hands back to its listener.
 */
public class ActionResponse {
	/**
	 * Its type depends on the sender: a reply's data, or a downloaded File.
	 */
	private Object data;
	private String message;

	public ActionResponse(Object data, String message) {
		this.data = data;
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
