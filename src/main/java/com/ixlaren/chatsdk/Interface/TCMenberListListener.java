/*
 * Gets one page of members with its paging data, or an error; it does not extend TCBaseListener,
 * so it has no progress callback.
 */
package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCPageInfo;
import com.ixlaren.chatsdk.entity.TCUser;

import java.util.List;

public interface TCMenberListListener {

	void onError(TCError error);

	void doComplete(List<TCUser> userList, TCPageInfo pageInfo);
}
