package com.ixlaren.chatsdk.entity;

import java.io.Serializable;

/**
 * A conversation: fromId is the other party for chat type 100 and the group or discussion group
 * id for 200/300. Unread count, last message and its time are filled from the stored messages.
 */
public class TCSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Together with fromId it forms the stored session's key.
	 */
	private int chatType;
	private String fromId;
	private String sessionName;
	private String sessionHead;
	private String sessionExtendStr;
	/**
	 * Filled from the stored messages on each query and never kept in the session table.
	 */
	private int unreadCount;
	/**
	 * The last message's send time. It stays 0 when the session has no messages.
	 */
	private long lastMessageTime;
	/**
	 * Null when the session has no stored messages.
	 */
	private TCMessage message;

	public int getChatType() { return chatType; }
	public void setChatType(int chatType) { this.chatType = chatType; }
	public String getFromId() { return fromId; }
	public void setFromId(String fromId) { this.fromId = fromId; }
	public String getSessionName() { return sessionName; }
	public void setSessionName(String sessionName) { this.sessionName = sessionName; }
	public String getSessionHead() { return sessionHead; }
	public void setSessionHead(String sessionHead) { this.sessionHead = sessionHead; }
	public String getSessionExtendStr() { return sessionExtendStr; }
	public void setSessionExtendStr(String s) { this.sessionExtendStr = s; }
	public int getUnreadCount() { return unreadCount; }
	public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
	public long getLastMessageTime() { return lastMessageTime; }
	public void setLastMessageTime(long time) { this.lastMessageTime = time; }
	public TCMessage getTCMessage() { return message; }
	public void setTCMessage(TCMessage message) { this.message = message; }
}
