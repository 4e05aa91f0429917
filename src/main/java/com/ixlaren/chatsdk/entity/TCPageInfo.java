package com.ixlaren.chatsdk.entity;

import org.json.JSONObject;

/**
 * Paging of a list answer: the page returned, the page size, the total count and whether more
 * pages follow.
 */
public class TCPageInfo {

	public int page;
	public int pageSize;
	public int total;
	public boolean hasMore;

	public TCPageInfo(JSONObject json) {
		page = json.optInt("page");
		pageSize = json.optInt("pageSize");
		total = json.optInt("total");
		// Only 1 means more pages. Absent, 0 or any other value reads as false.
		hasMore = json.optInt("hasMore") == 1;
	}
}
