/*
 * Stores groups in rows keyed by group id and chat type, so one id can exist once per type. The
 * values and list helpers convert between TCGroup and rows and are visible to the package.
 * Single-column updates change only getMsg or name.
 */
package com.ixlaren.chatsdk.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.chatsdk.entity.TCGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored groups (chat type 200) and discussion groups (300), keyed by id and type; a group stored
 * again replaces the earlier row.
 */
public class TCGroupTable {

	public static final String TABLE_NAME = "TCGroupTable";

	/** The columns of a group, shared with TCNotifyRoomTable. */
	static final String GROUP_COLUMNS = "groupId TEXT, name TEXT, logoSmall TEXT, logoLarge TEXT,"
			+ " description TEXT, menberCount INTEGER, getMsg INTEGER, role INTEGER,"
			+ " isJoin INTEGER, joinUids TEXT";

	/**
	 * The pair key lets "g1" be stored as type 200 and as type 300 at once.
	 */
	public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ GROUP_COLUMNS + ", chatType INTEGER, primary key(groupId, chatType))";

	/**
	 * Its arguments come from key(), in the order id, then type.
	 */
	private static final String KEY = "groupId=? AND chatType=?";

	private SQLiteDatabase mDBStore;

	public TCGroupTable(SQLiteDatabase sqlLiteDatabase) {
		mDBStore = sqlLiteDatabase;
	}

	/**
	 * There is no transaction; each group is written on its own, and an empty list writes nothing.
	 */
	public void insert(List<TCGroup> groupList, int chatType) {
		for (TCGroup group : groupList) {
			insert(group, chatType);
		}
	}

	/**
	 * On a key clash the old row is deleted and this one inserted, so storing "g1" of type 200
	 * twice leaves one row with the second name.
	 */
	public void insert(TCGroup group, int chatType) {
		ContentValues values = values(group);
		values.put("chatType", chatType);
		mDBStore.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public TCGroup query(String groupId, int chatType) {
		List<TCGroup> list = list(mDBStore.query(TABLE_NAME, null, KEY, key(groupId, chatType),
				null, null, null));
		// The key allows at most one row.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<TCGroup> queryList(int chatType) {
		// There is no ORDER BY, so rows come in the database's own order.
		return list(mDBStore.query(TABLE_NAME, null, "chatType=?",
				new String[] { String.valueOf(chatType) }, null, null, null));
	}

	public void deleteGroup(String groupId, int chatType) {
		mDBStore.delete(TABLE_NAME, KEY, key(groupId, chatType));
	}

	/**
	 * Only the getMsg column of the matching row changes; a group not stored yields no row and
	 * nothing is inserted.
	 */
	public void updateGroupGetMsg(TCGroup group, int chatType) {
		ContentValues values = new ContentValues();
		values.put("getMsg", group.getGroupGetMsg());
		mDBStore.update(TABLE_NAME, values, KEY, key(group.getGroupID(), chatType));
	}

	/**
	 * Like updateGroupGetMsg, but for the name column.
	 */
	public void updateGroupName(TCGroup group, int chatType) {
		ContentValues values = new ContentValues();
		values.put("name", group.getGroupName());
		mDBStore.update(TABLE_NAME, values, KEY, key(group.getGroupID(), chatType));
	}

	private static String[] key(String groupId, int chatType) {
		return new String[] { groupId, String.valueOf(chatType) };
	}

	/**
	 * Leaves out chatType, which insert adds for this table.
	 */
	static ContentValues values(TCGroup group) {
		ContentValues values = new ContentValues();
		values.put("groupId", group.getGroupID());
		values.put("name", group.getGroupName());
		values.put("logoSmall", group.getGroupLogoSmall());
		values.put("logoLarge", group.getGroupLogoLarge());
		values.put("description", group.getGroupDescription());
		values.put("menberCount", group.getGroupMenberCount());
		values.put("getMsg", group.getGroupGetMsg());
		values.put("role", group.getGroupRole());
		values.put("isJoin", group.getGroupIsJoin());
		values.put("joinUids", group.getJoinUids());
		return values;
	}

	/** Reads every row of the cursor and closes it. */
	static List<TCGroup> list(Cursor cursor) {
		// Reads columns by name, so the cursor must carry every group column, as a null projection
		// does.
		List<TCGroup> list = new ArrayList<TCGroup>();
		try {
			while (cursor.moveToNext()) {
				TCGroup group = new TCGroup();
				group.setGroupID(cursor.getString(cursor.getColumnIndex("groupId")));
				group.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
				group.setGroupLogoSmall(cursor.getString(cursor.getColumnIndex("logoSmall")));
				group.setGroupLogoLarge(cursor.getString(cursor.getColumnIndex("logoLarge")));
				group.setGroupDescription(cursor.getString(cursor.getColumnIndex("description")));
				group.setGroupMenberCount(cursor.getInt(cursor.getColumnIndex("menberCount")));
				group.setGroupGetMsg(cursor.getInt(cursor.getColumnIndex("getMsg")));
				group.setGroupRole(cursor.getInt(cursor.getColumnIndex("role")));
				group.setGroupIsJoin(cursor.getInt(cursor.getColumnIndex("isJoin")));
				group.setJoinUids(cursor.getString(cursor.getColumnIndex("joinUids")));
				list.add(group);
			}
		} finally {
			// Closed even when reading throws.
			cursor.close();
		}
		return list;
	}
}
