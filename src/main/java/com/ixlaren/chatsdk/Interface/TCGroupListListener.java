package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCPageInfo;

import java.util.List;

public interface TCGroupListListener extends TCBaseListener {

	/** The list is null when the server returned no groups. */
	void doComplete(List<TCGroup> groupList);

	/**
	 * The paged form. pageInfo.hasMore tells whether another page exists.
	 */
	void doComplete(List<TCGroup> groupList, TCPageInfo pageInfo);
}
