package com.ixlaren.chat.entity;

import com.ixlaren.chatsdk.entity.TCState;

import org.json.JSONObject;

/**
 * The "state" of an account API answer: the SDK's TCState (code 0 is success, errorMsg may say why).
 */
public class AppState extends TCState {

	/**
	 * Takes the "state" object itself, not the whole answer.
	 */
	public AppState(JSONObject json) {
		super(json);
	}
}
