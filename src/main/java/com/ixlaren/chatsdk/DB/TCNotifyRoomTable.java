/*
 * Keeps a copy of a group for each notification, in rows whose columns are notifyId plus
 * TCGroupTable's group columns, keyed by (notifyId, groupId). Mapping between TCGroup and columns
 * is left to TCGroupTable.values and TCGroupTable.list, and every method works on the database
 * handed to the constructor.
 */
package com.ixlaren.chatsdk.DB;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.chatsdk.entity.TCGroup;

import java.util.List;

/**
 * The group a stored notification is about, keyed by notify id and group id.
 */
public class TCNotifyRoomTable {

	public static final String TABLE_NAME = "TCNotifyRoomTable";

	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (notifyId TEXT, " + TCGroupTable.GROUP_COLUMNS + ", primary key(notifyId, groupId))";

	private static final String KEY = "notifyId=? AND groupId=?";

	private SQLiteDatabase mDBStore;

	public TCNotifyRoomTable(SQLiteDatabase sqlLiteDatabase) {
		mDBStore = sqlLiteDatabase;
	}

	public TCGroup query(String notifyId, String roomId) {
		List<TCGroup> list = TCGroupTable.list(mDBStore.query(TABLE_NAME, null, KEY,
				new String[] { notifyId, roomId }, null, null, null));
		// The composite key lets at most one row match, so no match gives an empty list and null.
		return list.isEmpty() ? null : list.get(0);
	}

	public void insert(String notifyId, TCGroup group) {
		if (group != null) {
			ContentValues values = TCGroupTable.values(group);
			values.put("notifyId", notifyId);
			// A second insert with the same notifyId and group id breaks the primary key;
			// SQLiteDatabase.insert then returns -1 and the old row stays.
			mDBStore.insert(TABLE_NAME, null, values);
		}
	}

	public void update(String notifyId, TCGroup group) {
		if (group != null) {
			mDBStore.update(TABLE_NAME, TCGroupTable.values(group), KEY,
					new String[] { notifyId, group.getGroupID() });
		}
	}

	/**
	 * There is no null check here, so group must not be null, unlike in insert and update.
	 */
	public void delete(String notifyId, TCGroup group) {
		mDBStore.delete(TABLE_NAME, KEY, new String[] { notifyId, group.getGroupID() });
	}
}
