package com.ixlaren.chatsdk.entity;

import org.json.JSONObject;

/**
 * A chat user as the chat server returns it (group member lists, notifications).
 */
public class TCUser {

	private String uid;
	private String name;
	private String head;

	/**
	 * For building a user by hand through the setters.
	 */
	public TCUser() {
	}

	/**
	 * Each field stays null when its key is absent from the JSON.
	 */
	public TCUser(JSONObject json) {
		uid = json.optString("uid", null);
		name = json.optString("name", null);
		head = json.optString("head", null);
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHead() { return head; }
	public void setHead(String head) { this.head = head; }
}
