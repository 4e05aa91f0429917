package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCMessage;

/**
 * Adds forms of doComplete and onError that carry the message to the base callbacks.
 */
public interface TCMessageListener extends TCBaseListener {

	/** The message as the server stored it, marked sent and read. */
	void doComplete(TCMessage message);

	/** The message was marked failed. */
	void onError(TCMessage message, TCError error);
}
