/*
 * Holds a group's id, name, logos, description, member count, receive setting, role, join flag and
 * member uids. It is filled either from a server JSON object or field by field through the
 * setters; TCNotifyVo builds one from a notification's room object.
 */
package com.ixlaren.chatsdk.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A group (chat type 200) or discussion group (300) as the chat server returns it. getmsg: 0 do
 * not receive, 1 receive and notify, 2 receive without notify; role: 1 manager, 0 member;
 * isJoin: 1 joined; joinUids: the members' uids, comma separated.
 */
public class TCGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupID;
	private String groupName;
	private String groupLogoSmall;
	private String groupLogoLarge;
	private String groupDescription;
	private int groupMenberCount;
	private int groupGetMsg;
	private int groupRole;
	private int groupIsJoin;
	private String joinUids;

	public TCGroup() {
	}

	/**
	 * Missing string keys become null, not empty, because each optString has a null fallback.
	 * Missing count, role and isjoin become 0, so such a group reads as a member role and not
	 * joined.
	 */
	public TCGroup(JSONObject json) {
		groupID = json.optString("id", null);
		groupName = json.optString("name", null);
		groupLogoSmall = json.optString("logosmall", null);
		groupLogoLarge = json.optString("logolarge", null);
		groupDescription = json.optString("description", null);
		groupMenberCount = json.optInt("count");
		// getmsg alone falls back to 1: a group whose JSON omits it is treated as receive and
		// notify, not as 0, do not receive.
		groupGetMsg = json.optInt("getmsg", 1);
		groupRole = json.optInt("role");
		groupIsJoin = json.optInt("isjoin");
		// The uids stay one comma-separated string; nothing here splits them.
		joinUids = json.optString("uids", null);
	}

	public String getGroupID() { return groupID; }
	public void setGroupID(String groupID) { this.groupID = groupID; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getGroupLogoSmall() { return groupLogoSmall; }
	public void setGroupLogoSmall(String s) { this.groupLogoSmall = s; }
	public String getGroupLogoLarge() { return groupLogoLarge; }
	public void setGroupLogoLarge(String s) { this.groupLogoLarge = s; }
	public String getGroupDescription() { return groupDescription; }
	public void setGroupDescription(String s) { this.groupDescription = s; }
	public int getGroupMenberCount() { return groupMenberCount; }
	public void setGroupMenberCount(int count) { this.groupMenberCount = count; }
	public int getGroupGetMsg() { return groupGetMsg; }
	public void setGroupGetMsg(int getMsg) { this.groupGetMsg = getMsg; }
	public int getGroupRole() { return groupRole; }
	public void setGroupRole(int role) { this.groupRole = role; }
	public int getGroupIsJoin() { return groupIsJoin; }
	public void setGroupIsJoin(int isJoin) { this.groupIsJoin = isJoin; }
	public String getJoinUids() { return joinUids; }
	public void setJoinUids(String joinUids) { this.joinUids = joinUids; }
}
