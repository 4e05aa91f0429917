package com.ixlaren.chatsdk.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.chatsdk.entity.TCMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stored messages. A conversation is keyed like its session: for chat type 100 by the other
 * party, found as sender or receiver (the login user is the other side), for 200/300 by the
 * group or discussion id the message went to. The states sit in their own columns, the rest in
 * the message's JSON form. Lists come oldest first.
 */
public class TCMessageTable {

	public static final String TABLE_NAME = "TCMessageTable";

	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, chatType INTEGER, fromId TEXT, toId TEXT,"
			+ " sendState INTEGER, readState INTEGER, voiceReadState INTEGER, data TEXT)";

	/**
	 * Arguments are chatType, then the other party's id twice (see key). For 200 and 300 the
	 * fromId branch is off, so only toId matches.
	 */
	private static final String SESSION = "chatType=? AND (toId=? OR (chatType=100 AND fromId=?))";

	private SQLiteDatabase mDBStore;

	public TCMessageTable(SQLiteDatabase sqlLiteDatabase) {
		mDBStore = sqlLiteDatabase;
	}

	public void insert(TCMessage message) {
		ContentValues values = states(message);
		values.put("tag", message.getMessageTag());
		values.put("chatType", message.getChatType());
		values.put("fromId", message.getFromId());
		values.put("toId", message.getToId());
		values.put("data", message.toJSON().toString());
		// The row id becomes the local id used by the update and paging methods. insert gives -1
		// when the row could not be written.
		message.setId((int) mDBStore.insert(TABLE_NAME, null, values));
	}

	/** Rewrites the row sent under the same tag with the server's copy. */
	public void updateMessage(TCMessage message) {
		ContentValues values = states(message);
		values.put("data", message.toJSON().toString());
		// Matched by tag, so the local id, chat type, sender and receiver stay as they were.
		mDBStore.update(TABLE_NAME, values, "tag=?", new String[] { message.getMessageTag() });
	}

	public void update(TCMessage message) {
		updateById(message, states(message));
	}

	public boolean updateMessageReadState(TCMessage message) {
		return updateById(message, state("readState", message.getReadState()));
	}

	public void updateMessageSendState(TCMessage message) {
		updateById(message, state("sendState", message.getSendState()));
	}

	public void updateVoiceReadState(TCMessage message) {
		updateById(message, state("voiceReadState", message.getVoiceReadState()));
	}

	/** Marks every message of the conversation read. */
	public boolean updateReadState(String fromId, int chatType) {
		mDBStore.update(TABLE_NAME, state("readState", 1), SESSION, key(fromId, chatType));
		// Always true, even when no row changed.
		return true;
	}

	/** Up to size messages after msgId. */
	public List<TCMessage> query(String fromId, int msgId, int chatType, int size) {
		return list(SESSION + " AND id>?", key(fromId, chatType, msgId), "id ASC", size, 0);
	}

	/** Page 1 holds the newest pageSize messages, page 2 the ones before them, and so on. */
	public List<TCMessage> queryMessageListByPage(String fromId, int chatType, int page, int pageSize) {
		// Page 3 of 20 skips the 40 newest messages, takes the next 20, then reverses them to
		// oldest first. Page 0 or below clamps to page 1.
		return reversed(list(SESSION, key(fromId, chatType), "id DESC", pageSize,
				(page - 1) * pageSize));
	}

	/** The pageSize messages just before firstDataId. */
	public List<TCMessage> queryPreviousPageMessageList(String fromId, int firstDataId,
			int chatType, int pageSize) {
		// Read newest first below firstDataId, then reversed, so the ones nearest it come last.
		return reversed(list(SESSION + " AND id<?", key(fromId, chatType, firstDataId),
				"id DESC", pageSize, 0));
	}

	/** Up to pageSize unread messages after msgId. */
	public List<TCMessage> queryUnreadMessageList(String fromId, int msgId, int chatType, int pageSize) {
		return list(SESSION + " AND readState=0 AND id>?", key(fromId, chatType, msgId),
				"id ASC", pageSize, 0);
	}

	/** The newest message of the conversation, or null. */
	public TCMessage queryLast(String fromId, int chatType) {
		List<TCMessage> list = list(SESSION, key(fromId, chatType), "id DESC", 1, 0);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Unread messages of one conversation, or of all when fromId is null. */
	public int queryUnreadCount(String fromId, int chatType) {
		// With null, every unread message of every type counts, and chatType is ignored.
		return fromId == null
				? (int) DatabaseUtils.queryNumEntries(mDBStore, TABLE_NAME, "readState=0")
				: (int) DatabaseUtils.queryNumEntries(mDBStore, TABLE_NAME,
						SESSION + " AND readState=0", key(fromId, chatType));
	}

	public boolean delete(String fromId, int chatType) {
		// True when at least one row was deleted.
		return mDBStore.delete(TABLE_NAME, SESSION, key(fromId, chatType)) > 0;
	}

	/** Deletes one message by its local id. */
	public void delete(String msgId) {
		mDBStore.delete(TABLE_NAME, "id=?", new String[] { msgId });
	}

	private static String[] key(String fromId, int chatType, int... more) {
		// For example, key("u7", 100, 42) gives {"100", "u7", "u7", "42"}, which fills SESSION
		// plus one more placeholder.
		String[] key = new String[3 + more.length];
		key[0] = String.valueOf(chatType);
		key[1] = fromId;
		key[2] = fromId;
		for (int i = 0; i < more.length; i++) {
			// Extra ints fill the placeholders after SESSION's three.
			key[3 + i] = String.valueOf(more[i]);
		}
		return key;
	}

	private static ContentValues states(TCMessage message) {
		ContentValues values = state("sendState", message.getSendState());
		values.put("readState", message.getReadState());
		values.put("voiceReadState", message.getVoiceReadState());
		return values;
	}

	private static ContentValues state(String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return values;
	}

	private boolean updateById(TCMessage message, ContentValues values) {
		return mDBStore.update(TABLE_NAME, values, "id=?",
				new String[] { String.valueOf(message.getId()) }) > 0;
	}

	private static List<TCMessage> reversed(List<TCMessage> list) {
		Collections.reverse(list);
		return list;
	}

	private List<TCMessage> list(String where, String[] args, String order, int limit, int offset) {
		List<TCMessage> list = new ArrayList<TCMessage>();
		Cursor cursor = mDBStore.query(TABLE_NAME, null, where, args, null, null, order,
				Math.max(offset, 0) + "," + limit);
		try {
			while (cursor.moveToNext()) {
				TCMessage message = new TCMessage(new JSONObject(cursor.getString(cursor.getColumnIndex("data"))));
				message.setId(cursor.getInt(cursor.getColumnIndex("id")));
				message.setSendState(cursor.getInt(cursor.getColumnIndex("sendState")));
				message.setReadState(cursor.getInt(cursor.getColumnIndex("readState")));
				message.setVoiceReadState(cursor.getInt(cursor.getColumnIndex("voiceReadState")));
				list.add(message);
			}
		} catch (JSONException e) {
			// A row whose data does not parse ends the read, but the rows before it are still
			// returned.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}
}
