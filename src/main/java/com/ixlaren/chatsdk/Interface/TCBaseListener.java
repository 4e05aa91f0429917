package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCError;

/**
 * Result of a chat server call; every callback arrives on a background thread.
 */
public interface TCBaseListener {

	void onError(TCError error);

	/** Upload progress of the request's files, 0 to 100. */
	void onProgress(int percent);

	/**
	 * Completion with no result. The subinterfaces overload it with typed results.
	 */
	void doComplete();
}
