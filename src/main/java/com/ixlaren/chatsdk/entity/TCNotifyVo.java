package com.ixlaren.chatsdk.entity;

import org.json.JSONObject;

/**
 * A system notification: type 10001 friend request, 10002 agreed, 10003 refused, 10004 friendship
 * removed, or a group event; processed 0 = not yet handled; notifyReadState 0 = unread; time in
 * milliseconds like message times.
 */
public class TCNotifyVo {

	private String notifyID;
	private int type;
	private String content;
	private String userId;
	private String roomID;
	private long time;
	/**
	 * The JSON form carries neither field, so a pushed notification always starts unhandled and
	 * unread.
	 */
	private int processed;
	private int notifyReadState;
	private TCUser user;
	private TCGroup room;

	public TCNotifyVo() {
	}

	/** A notification as the chat server pushes it: id, type, content, time, user and room. */
	public TCNotifyVo(JSONObject json) {
		// Absent string keys read as null, and type reads as 0.
		notifyID = json.optString("id", null);
		type = json.optInt("type");
		content = json.optString("content", null);
		// Reads as 0 when absent. Unlike TCMessage, this does not fall back to the current time.
		time = json.optLong("time");
		// userId is set only through a nested user object, so both stay null without one.
		if (json.optJSONObject("user") != null) {
			user = new TCUser(json.optJSONObject("user"));
			// Copies the nested uid, which may itself be null even when a user is present.
			userId = user.getUid();
		}
		if (json.optJSONObject("room") != null) {
			room = new TCGroup(json.optJSONObject("room"));
			// Taken from the room's "id" key, so it may be null even when a room is present.
			roomID = room.getGroupID();
		}
	}

	public String getNotifyID() { return notifyID; }
	public void setNotifyID(String notifyID) { this.notifyID = notifyID; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getRoomID() { return roomID; }
	public void setRoomID(String roomID) { this.roomID = roomID; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public int getProcessed() { return processed; }
	public void setProcessed(int processed) { this.processed = processed; }
	public int getNotifyReadState() { return notifyReadState; }
	public void setNotifyReadState(int state) { this.notifyReadState = state; }
	public TCUser getUser() { return user; }
	public void setUser(TCUser user) { this.user = user; }
	public TCGroup getRoom() { return room; }
	public void setRoom(TCGroup room) { this.room = room; }
}
