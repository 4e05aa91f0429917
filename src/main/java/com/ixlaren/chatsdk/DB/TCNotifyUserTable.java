/*
 * Keeps the name and head of a user for each notification, in rows keyed by (notifyId, uid).
 * values() builds only the name and head columns: insert adds both key columns to them, update
 * writes them to the row with the same key, and query rebuilds a TCUser from the matching row.
 */
package com.ixlaren.chatsdk.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.chatsdk.entity.TCUser;

/**
 * The user a stored notification is about, keyed by notify id and user id.
 */
public class TCNotifyUserTable {

	public static final String TABLE_NAME = "TCNotifyUserTable";

	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (notifyId TEXT, uid TEXT, name TEXT, head TEXT, primary key(notifyId, uid))";

	private static final String KEY = "notifyId=? AND uid=?";

	private SQLiteDatabase mDBStore;

	public TCNotifyUserTable(SQLiteDatabase sqlLiteDatabase) {
		mDBStore = sqlLiteDatabase;
	}

	public TCUser query(String notifyId, String userId) {
		Cursor cursor = mDBStore.query(TABLE_NAME, null, KEY, new String[] { notifyId, userId },
				null, null, null);
		try {
			// No row for this key gives null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			TCUser user = new TCUser();
			user.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			user.setName(cursor.getString(cursor.getColumnIndex("name")));
			user.setHead(cursor.getString(cursor.getColumnIndex("head")));
			return user;
		} finally {
			// The cursor is closed on both return paths, including the early null return.
			cursor.close();
		}
	}

	public void insert(String notifyId, TCUser user) {
		if (user != null) {
			ContentValues values = values(user);
			values.put("notifyId", notifyId);
			// The uid is added here because values() leaves out the key columns, so update never
			// rewrites the key.
			values.put("uid", user.getUid());
			// A duplicate (notifyId, uid) makes SQLiteDatabase.insert return -1 and keeps the old
			// row; callers change an existing row with update.
			mDBStore.insert(TABLE_NAME, null, values);
		}
	}

	public void update(String notifyId, TCUser user) {
		if (user != null) {
			mDBStore.update(TABLE_NAME, values(user), KEY, new String[] { notifyId, user.getUid() });
		}
	}

	public void delete(String notifyId, TCUser user) {
		// There is no null check here, so user must not be null.
		mDBStore.delete(TABLE_NAME, KEY, new String[] { notifyId, user.getUid() });
	}

	private static ContentValues values(TCUser user) {
		ContentValues values = new ContentValues();
		values.put("name", user.getName());
		values.put("head", user.getHead());
		return values;
	}
}
