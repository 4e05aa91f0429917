package com.ixlaren.chatsdk.entity;

import org.json.JSONObject;

/**
 * The "state" object of every chat server answer: code 0 is success, otherwise errorMsg may say why.
 */
public class TCState {

	public int code;

	public String errorMsg;

	public TCState(JSONObject json) {
		// A missing code reads as -1, so it never counts as success.
		code = json.optInt("code", -1);
		errorMsg = json.optString("errorMsg", null);
	}
}
