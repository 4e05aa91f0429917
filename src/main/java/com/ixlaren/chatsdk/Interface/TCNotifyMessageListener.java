package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCMessage;

/**
 * 消息监听: told of each chat message received, after it has been stored.
 */
public interface TCNotifyMessageListener {

	/**
	 * When built from JSON, at most one body is set, chosen by messageType.
	 */
	void onNewMessage(TCMessage message);
}
