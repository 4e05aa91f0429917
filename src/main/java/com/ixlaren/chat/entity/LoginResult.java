package com.ixlaren.chat.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account API answer: its state and the user in "data" (register and the profile give one).
 * An answer that does not parse leaves both null.
 */
public class LoginResult {

	public AppState mState;

	public User mUser;

	public LoginResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// isNull is also true when "state" is missing.
			if (!json.isNull("state")) {
				mState = new AppState(json.getJSONObject("state"));
			}
			// optJSONObject gives null when "data" is missing or not an object, so such an answer
			// keeps mUser null.
			if (json.optJSONObject("data") != null) {
				mUser = new User(json.getJSONObject("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
