package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCNotifyVo;

/**
 * 通知监听: told of each system notification received, after it has been stored.
 */
public interface TCNotifyListener {

	/**
	 * The notification's user and room are null when the push carried neither.
	 */
	void onNewNotify(TCNotifyVo notify);
}
