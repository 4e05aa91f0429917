/*
 * Stores one row per conversation, keyed by (fromId, chatType), holding only its name, head and
 * extend string. Every read goes through list(), which rebuilds each TCSession and then asks
 * TCMessageTable, on the same database, for the last message and the unread count. So each
 * returned session costs two further message queries, and those values are never written to this
 * table.
 */
package com.ixlaren.chatsdk.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored sessions, keyed by fromId and chatType. Unread count, last message and last time are
 * read from TCMessageTable each time a session is queried.
 */
public class TCSessionTable {

	public static final String TABLE_NAME = "TCSessionTable";

	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (fromId TEXT, chatType INTEGER, sessionName TEXT, sessionHead TEXT,"
			+ " sessionExtendStr TEXT, primary key(fromId, chatType))";

	private SQLiteDatabase mDBStore;

	public TCSessionTable(SQLiteDatabase sqlLiteDatabase) {
		mDBStore = sqlLiteDatabase;
	}

	/**
	 * Meant for a session not yet stored: with an existing (fromId, chatType) the insert fails
	 * with -1 and the row keeps its old name, head and extend string.
	 */
	public void insert(TCSession session) {
		ContentValues values = values(session);
		values.put("fromId", session.getFromId());
		values.put("chatType", session.getChatType());
		mDBStore.insert(TABLE_NAME, null, values);
	}

	/** Updates name, head and extend string of the session with session's fromId. */
	public void update(TCSession session, int chatType) {
		// The row is chosen by the chatType argument, not session.getChatType(): a session with
		// chat type 100 passed with chatType 200 updates the (fromId, 200) row.
		mDBStore.update(TABLE_NAME, values(session), "fromId=? AND chatType=?",
				new String[] { session.getFromId(), String.valueOf(chatType) });
	}

	public void delete(String fromId, int chatType) {
		mDBStore.delete(TABLE_NAME, "fromId=? AND chatType=?",
				new String[] { fromId, String.valueOf(chatType) });
	}

	public TCSession query(String fromId, int chatType) {
		List<TCSession> list = list("fromId=? AND chatType=?",
				new String[] { fromId, String.valueOf(chatType) });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<TCSession> query() {
		return list(null, null);
	}

	/** 未读消息总数: the unread messages of all conversations. */
	public int querySessionCount() {
		// The count comes from TCMessageTable alone, not from this table's rows.
		return new TCMessageTable(mDBStore).queryUnreadCount(null, 0);
	}

	/**
	 * Only the non-key columns go in here, so an update cannot move a row to another fromId or
	 * chatType.
	 */
	private static ContentValues values(TCSession session) {
		ContentValues values = new ContentValues();
		values.put("sessionName", session.getSessionName());
		values.put("sessionHead", session.getSessionHead());
		values.put("sessionExtendStr", session.getSessionExtendStr());
		return values;
	}

	/**
	 * A null where reads every row; no order is given, so rows come back in whatever order SQLite
	 * returns them.
	 */
	private List<TCSession> list(String where, String[] args) {
		// One message table object serves every row of the loop.
		TCMessageTable messageTable = new TCMessageTable(mDBStore);
		List<TCSession> list = new ArrayList<TCSession>();
		Cursor cursor = mDBStore.query(TABLE_NAME, null, where, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				TCSession session = new TCSession();
				session.setFromId(cursor.getString(cursor.getColumnIndex("fromId")));
				session.setChatType(cursor.getInt(cursor.getColumnIndex("chatType")));
				session.setSessionName(cursor.getString(cursor.getColumnIndex("sessionName")));
				session.setSessionHead(cursor.getString(cursor.getColumnIndex("sessionHead")));
				session.setSessionExtendStr(cursor.getString(cursor.getColumnIndex("sessionExtendStr")));
				TCMessage last = messageTable.queryLast(session.getFromId(), session.getChatType());
				// With no stored message for the session, the message stays null and the last
				// message time stays 0.
				if (last != null) {
					session.setTCMessage(last);
					session.setLastMessageTime(last.getSendTime());
				}
				session.setUnreadCount(messageTable.queryUnreadCount(session.getFromId(),
						session.getChatType()));
				list.add(session);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
