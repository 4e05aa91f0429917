package com.ixlaren.chatsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to sendMessage: its state and the message as the server stored it ("data").
 */
public class TCMessageResult {

	public TCState mState;

	public TCMessage mMessageInfo;

	public TCMessageResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// isNull is true both for an absent key and for JSON null. A "state" that is not an
			// object throws and ends parsing.
			if (!json.isNull("state")) {
				mState = new TCState(json.getJSONObject("state"));
			}
			// optJSONObject gives null when "data" is missing or is not an object.
			if (json.optJSONObject("data") != null) {
				mMessageInfo = new TCMessage(json.getJSONObject("data"));
			} else if (mState != null && mState.code == 0) {
				mState = null; // a success without the message cannot be used
			}
		} catch (JSONException e) {
			// On malformed JSON both fields stay null, so callers must handle a null mState.
			e.printStackTrace();
		}
	}
}
