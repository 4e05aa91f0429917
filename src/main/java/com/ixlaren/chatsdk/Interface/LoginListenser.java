package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCError;

/**
 * The outcome of XmppManager.connect, on a background thread.
 */
public interface LoginListenser {

	/**
	 * This runs on a background thread, so post any UI work to the main thread.
	 */
	void onLoginSuccess();

	void onLoginFailed(TCError error);
}
