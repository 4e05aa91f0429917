/*
 * Adds a callback that carries the fetched TCGroup to TCBaseListener's error, progress and plain
 * completion callbacks.
 */
package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCGroup;

public interface TCGroupDetailListener extends TCBaseListener {

	void doComplete(TCGroup group);
}
