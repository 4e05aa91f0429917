/*
 * Keeps notification records in one SQLite table, and every statement on that table is scoped to
 * the login uid that TCChatManager reports at the time of the call. The single-item insert also
 * stores the notification's user and room in TCNotifyUserTable and TCNotifyRoomTable, keyed by
 * notify ID. The query methods join those back onto each row, and deleteByID removes them. The
 * table's create and drop SQL strings are static and shared, built once on first request. All
 * helper tables run on the one SQLiteDatabase handed to the constructor.
 */
package com.ixlaren.chatsdk.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.ixlaren.chatsdk.entity.TCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地数据库操作类
 */
public class TCNotifyTable {

	public  final static  String TABLE_NAME = "TCNotifyTable";
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_ROOMID = "roomID";
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_CONTENT ="content";
	public final static String COLUMN_USERID ="userID";
	public final static String COLUMN_MESSAGEID = "messageID";
	public final static String COLUMN_CODE ="invite_code";
	public final static String COLUMN_PHONE ="phone";
	public final static String COLUMN_TIME ="time";
	public final static String COLUMN_PROCESSED = "processed";
	public final static String COLUMN_LOGINID = "loginID";
	public final static String COLUMN_READ_STATE = "read_state";

	public final static String COLUMN_TEXT_TYPE = "text";
	public final static String COLUMN_INTEGER_TYPE = "integer";
	/**
	 * SQL fragment that is closed with ")" after the key column names, giving "primary key(id)"
	 * for this table.
	 */
	public final static String PRIMARY_KEY_TYPE = "primary key(";
	
	/**
	 * Built on the first call to their getter and returned unchanged afterwards, shared by all
	 * instances.
	 */
	private static String mSQLCreateTable = null;
	private static String mSQLDeleteTable = null;
	
	/**
	 * Passed on to every TCNotifyUserTable and TCNotifyRoomTable created here, so all of them work
	 * on the same database.
	 */
	private SQLiteDatabase mDBStore;
	
	public TCNotifyTable(SQLiteDatabase sqlLiteDatabase){
		mDBStore = sqlLiteDatabase;
	}
	
	public static String getCreateTableSQLString(){
		if (mSQLCreateTable == null){
			// A HashMap keeps no insertion order, so the order of the listed puts carries no
			// meaning.
			HashMap<String, String> columnNameAndType = new HashMap<String, String>();
			columnNameAndType.put(COLUMN_ID, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_TYPE, COLUMN_INTEGER_TYPE);
			columnNameAndType.put(COLUMN_CONTENT, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_USERID, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_ROOMID, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_MESSAGEID, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_USERID, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_TIME, COLUMN_INTEGER_TYPE);
			columnNameAndType.put(COLUMN_CODE, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_PHONE, COLUMN_TEXT_TYPE);
			columnNameAndType.put(COLUMN_READ_STATE, COLUMN_INTEGER_TYPE);
			columnNameAndType.put(COLUMN_PROCESSED, COLUMN_INTEGER_TYPE);
			columnNameAndType.put(COLUMN_LOGINID, COLUMN_TEXT_TYPE);

			// The key is id alone, not id with loginID, so the same notify ID stored under a
			// different login uid still collides on insert.
			String primary_key = PRIMARY_KEY_TYPE + COLUMN_ID + ")"; 
			
			mSQLCreateTable = TCSqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType, primary_key);
		}
		
		return mSQLCreateTable;
	}

	public static String getDeleteTableSQLString(){
		if (mSQLDeleteTable == null){
			
			mSQLDeleteTable = TCSqlHelper.formDeleteTableSqlString(TABLE_NAME);
		}
		
		return mSQLDeleteTable;
	}

	/**
	 * Inserts each notification on its own, and a constraint failure such as a duplicate id is
	 * printed and skipped while the remaining rows still go in. Unlike the single-item insert, no
	 * user or room records are written and no result is returned. A null list makes addAll throw.
	 */
	public void insert(List<TCNotifyVo> notifyVos){

		List<TCNotifyVo> notifyList = new ArrayList<TCNotifyVo>();

		notifyList.addAll(notifyVos);

		for (TCNotifyVo notify : notifyList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, notify.getNotifyID());
			values.put(COLUMN_TYPE, notify.getType());
			values.put(COLUMN_CONTENT, notify.getContent());
			values.put(COLUMN_USERID, notify.getUserId());
			values.put(COLUMN_ROOMID, notify.getRoomID());
			values.put(COLUMN_TIME, notify.getTime());
			values.put(COLUMN_PROCESSED, notify.getProcessed());
			values.put(COLUMN_READ_STATE, notify.getNotifyReadState());
			// The login uid is read for each row at insert time, so rows follow whichever login is
			// current while the loop runs.
			values.put(COLUMN_LOGINID, TCChatManager.getInstance().getLoginUid());

			try {
				mDBStore.insertOrThrow(TABLE_NAME, null, values);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 插入数据
	 * @param notifyVo
	 * @return
	 */
	public boolean insert(TCNotifyVo notifyVo){

		// Writes the user and room records before the notification row. If the main insert later
		// fails on a duplicate id, those related records are already inserted or updated and stay
		// that way.
		TCNotifyUserTable userTable = new TCNotifyUserTable(mDBStore);
		TCNotifyRoomTable roomTable = new TCNotifyRoomTable(mDBStore);

		// TextUtils.isEmpty is true for both null and "", so a notification without a user id
		// writes no user record.
		if (!TextUtils.isEmpty(notifyVo.getUserId())){
			// Upsert keyed by (notifyID, userId): the record is inserted when the query finds
			// nothing, otherwise it is overwritten with the object carried by the notification.
			TCUser user = userTable.query(notifyVo.getNotifyID(), notifyVo.getUserId());
			if (user == null) {
				user = notifyVo.getUser();
				userTable.insert(notifyVo.getNotifyID(),user);
			}else{
				user = notifyVo.getUser();
				userTable.update(notifyVo.getNotifyID(),user);
			}
		}

		if (!TextUtils.isEmpty(notifyVo.getRoomID())){
			TCGroup group = roomTable.query(notifyVo.getNotifyID(), notifyVo.getRoomID());
			if (group == null){
				group = notifyVo.getRoom();
				roomTable.insert(notifyVo.getNotifyID(),notifyVo.getRoom());
			}else{
				group = notifyVo.getRoom();
				roomTable.update(notifyVo.getNotifyID(),group);
			}
		}

		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, notifyVo.getNotifyID());
		values.put(COLUMN_TYPE, notifyVo.getType());
		values.put(COLUMN_CONTENT, notifyVo.getContent());
		values.put(COLUMN_USERID, notifyVo.getUserId());
		values.put(COLUMN_ROOMID, notifyVo.getRoomID());
		values.put(COLUMN_TIME, notifyVo.getTime());
		values.put(COLUMN_PROCESSED, notifyVo.getProcessed());
		values.put(COLUMN_READ_STATE, notifyVo.getNotifyReadState());
		values.put(COLUMN_LOGINID, TCChatManager.getInstance().getLoginUid());

		// Returns false only for a constraint violation. Any other exception from insertOrThrow
		// propagates to the caller.
		boolean success;
		try{
			// 保存base信息
			mDBStore.insertOrThrow(TABLE_NAME, null, values);
			success = true;	
		}catch(SQLiteConstraintException e){
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 更新数据
	 * @param notify
	 * @return
	 */
	public boolean update(TCNotifyVo notify){
		// Only processed and read_state are changed, and every other column keeps its stored
		// value.
		ContentValues values = new ContentValues();
		values.put(COLUMN_PROCESSED, notify.getProcessed());
		values.put(COLUMN_READ_STATE, notify.getNotifyReadState());

		boolean success;
		try{
			// 保存base信息
			mDBStore.update(TABLE_NAME,values,COLUMN_ID + " = ? AND " + COLUMN_LOGINID + "=?",new String[]{String.valueOf(notify.getNotifyID()), String.valueOf(TCChatManager.getInstance().getLoginUid())});
			success = true;
		}catch(SQLiteConstraintException e){
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 删除同一user同一type同一时间的通知
	 * @param notify
	 * @return
	 */
	public boolean delete(TCNotifyVo notify){
		boolean success;
		try
		{
			// Removes every row of the current login that matches this type, user and time. For
			// example, type 2, user "u1" and time 1000 remove all such rows at once. Related user
			// and room records are left in place. Any exception, not only constraint errors,
			// yields false.
			mDBStore.delete(TABLE_NAME,""+COLUMN_TYPE+" = ? AND "+COLUMN_LOGINID+"=? AND "+COLUMN_USERID + "=? AND "+COLUMN_TIME+"=?",new String[]{String.valueOf(notify.getType()), String.valueOf(TCChatManager.getInstance().getLoginUid()), String.valueOf(notify.getUserId()), String.valueOf(notify.getTime())});
			success = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 删除同一id的通知,同时删除通知涉及的user,room
	 * @param notify
	 * @return
	 */
	public boolean deleteByID(TCNotifyVo notify){
		boolean success;
		try
		{
			// Runs as three separate statements with no transaction. If a later step throws, the
			// deletes already done stay, and the method returns false.
			TCNotifyUserTable userTable = new TCNotifyUserTable(mDBStore);
			if (notify.getUser() != null) {
				userTable.delete(notify.getNotifyID(), notify.getUser());
			}

			TCNotifyRoomTable roomTable = new TCNotifyRoomTable(mDBStore);
			if (notify.getRoom() != null){
				roomTable.delete(notify.getNotifyID(),notify.getRoom());
			}

			mDBStore.delete(TABLE_NAME,""+COLUMN_ID+" = ? AND "+COLUMN_LOGINID+"=?",new String[]{String.valueOf(notify.getNotifyID()), String.valueOf(TCChatManager.getInstance().getLoginUid())});
			success = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 清除当前登录用户下，给定用户同类型的未处理通知
	 */
	public boolean deleteSame(TCNotifyVo notify){
		boolean success;
		try
		{
			// Only rows with processed = 0 are removed, so rows already processed for the same
			// user and type remain.
			mDBStore.delete(TABLE_NAME, ""+COLUMN_LOGINID+"=? AND "+COLUMN_USERID + "=? AND "+COLUMN_TYPE+"=? AND "+COLUMN_PROCESSED +"=0",new String[]{String.valueOf(TCChatManager.getInstance().getLoginUid()), String.valueOf(notify.getUserId()), String.valueOf(notify.getType())});
			success = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 使用userID和通知类型查询最新的一条
	 * @return
	 */
	public TCNotifyVo query(TCNotifyVo notify) {

		Cursor cursor = null;
		List<TCNotifyVo> allInfo = new ArrayList<TCNotifyVo>();
		try {
			// Rows are sorted newest first, so the first row built is the latest. For example,
			// rows with times 100, 300 and 200 come back as 300, 200, 100, and the row with time
			// 300 is returned.
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGINID +"=? AND "+COLUMN_USERID + "=? AND "+COLUMN_TYPE+"=?"+ " ORDER BY " + COLUMN_TIME + " DESC ";

			cursor = mDBStore.rawQuery(sql
					, new String[]{String.valueOf(TCChatManager.getInstance().getLoginUid()), String.valueOf(notify.getUserId()), String.valueOf(notify.getType())});

			// Returns null when there is no match or when an exception is caught. The finally
			// block closes the cursor on every path.
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				// Column indexes are looked up once before the loop and reused for each row.
				int indexID = cursor.getColumnIndex(COLUMN_ID);

				int indexType = cursor.getColumnIndex(COLUMN_TYPE);

				int indexContent = cursor.getColumnIndex(COLUMN_CONTENT);

				int indexUid= cursor.getColumnIndex(COLUMN_USERID);

				int indexTime = cursor.getColumnIndex(COLUMN_TIME);

				int indexProccessed = cursor.getColumnIndex(COLUMN_PROCESSED);

				int indexRoomID = cursor.getColumnIndex(COLUMN_ROOMID);

				int indexReadState = cursor.getColumnIndex(COLUMN_READ_STATE);

				do {
					TCNotifyVo notifiyVo = new TCNotifyVo();

					notifiyVo.setType(cursor.getInt(indexType));
					notifiyVo.setContent(cursor.getString(indexContent));
					notifiyVo.setUserId(cursor.getString(indexUid));
					notifiyVo.setProcessed(cursor.getInt(indexProccessed));
					notifiyVo.setTime(cursor.getLong(indexTime));
					notifiyVo.setNotifyID(cursor.getString(indexID));
					notifiyVo.setRoomID(cursor.getString(indexRoomID));
					notifiyVo.setNotifyReadState(cursor.getInt(indexReadState));

					// Attaches the user stored for this (notifyID, userId) pair. The user is null
					// if no such record exists.
					if (!TextUtils.isEmpty(notifiyVo.getUserId())){
						TCNotifyUserTable userTable = new TCNotifyUserTable(mDBStore);
						notifiyVo.setUser(userTable.query(notifiyVo.getNotifyID(), notifiyVo.getUserId()));
					}
					if (!TextUtils.isEmpty(notifiyVo.getRoomID())){
						TCNotifyRoomTable table = new TCNotifyRoomTable(mDBStore);
						notifiyVo.setRoom(table.query(notifiyVo.getNotifyID(), notifiyVo.getRoomID()));
						//再设置一次房间ID
						if (notifiyVo.getRoom() != null) {
							// When a stored room is found, its group ID replaces the roomID column
							// value. When none is found, the column value stays.
							notifiyVo.setRoomID(notifiyVo.getRoom().getGroupID());
						}
					}
					allInfo.add(notifiyVo);

				} while (cursor.moveToNext());

				if (allInfo.size() == 0){
					return null;
				}
				return allInfo.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return null;
	}

	/**
	 * 查询所有通知
	 * id,type,content,time 由新到旧
	 * @return
	 */
	public List<TCNotifyVo> query() {

		Cursor cursor = null;
		List<TCNotifyVo> allInfo = new ArrayList<TCNotifyVo>();
		try {
			// Returns every notification of the current login, newest first. An empty list comes
			// back when the cursor is null or an exception is caught.
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGINID +"=?"+ " ORDER BY " + COLUMN_TIME + " DESC ";

			cursor = mDBStore.rawQuery(sql
					, new String[]{String.valueOf(TCChatManager.getInstance().getLoginUid())});

			if (cursor == null) {
				return allInfo;
			}

			// With no rows, moveToFirst is false and control falls through to the final return, so
			// the caller receives null, not an empty list.
			if (cursor.moveToFirst()) {

				int indexID = cursor.getColumnIndex(COLUMN_ID);

				int indexType = cursor.getColumnIndex(COLUMN_TYPE);

				int indexContent = cursor.getColumnIndex(COLUMN_CONTENT);

				int indexUid= cursor.getColumnIndex(COLUMN_USERID);

				int indexTime = cursor.getColumnIndex(COLUMN_TIME);

				int indexProccessed = cursor.getColumnIndex(COLUMN_PROCESSED);

				int indexRoomID = cursor.getColumnIndex(COLUMN_ROOMID);

				int indexReadState = cursor.getColumnIndex(COLUMN_READ_STATE);

				do {
					TCNotifyVo notifiyVo = new TCNotifyVo();

					notifiyVo.setType(cursor.getInt(indexType));
					notifiyVo.setContent(cursor.getString(indexContent));
					notifiyVo.setUserId(cursor.getString(indexUid));
					notifiyVo.setProcessed(cursor.getInt(indexProccessed));
					notifiyVo.setTime(cursor.getLong(indexTime));
					notifiyVo.setNotifyID(cursor.getString(indexID));
					notifiyVo.setRoomID(cursor.getString(indexRoomID));
					notifiyVo.setNotifyReadState(cursor.getInt(indexReadState));

					if (!TextUtils.isEmpty(notifiyVo.getUserId())){
						TCNotifyUserTable userTable = new TCNotifyUserTable(mDBStore);
						notifiyVo.setUser(userTable.query(notifiyVo.getNotifyID(), notifiyVo.getUserId()));
					}
					if (!TextUtils.isEmpty(notifiyVo.getRoomID())){
						TCNotifyRoomTable table = new TCNotifyRoomTable(mDBStore);
						notifiyVo.setRoom(table.query(notifiyVo.getNotifyID(), notifiyVo.getRoomID()));
						//再设置一次房间ID
						if (notifiyVo.getRoom() != null) {
							notifiyVo.setRoomID(notifiyVo.getRoom().getGroupID());
						}
					}

					allInfo.add(notifiyVo);

				} while (cursor.moveToNext());

				return allInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return allInfo;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return null;
	}

	/**
	 * 查询时间最新的通知
	 * @return
     */
	public TCNotifyVo queryNewNotify(){
		Cursor cursor = null;
		TCNotifyVo notifyVo = null;
		try
		{
			// LIMIT 0,1 means offset 0 and a single row, which is the newest by time.
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGINID +"=? ORDER BY " + COLUMN_TIME + " DESC LIMIT 0,1";

			cursor = mDBStore.rawQuery(sql
					, new String[]{String.valueOf(TCChatManager.getInstance().getLoginUid())});

			if (cursor == null)
			{
				return null;
			}

			if (cursor.moveToFirst())
			{


				int indexID = cursor.getColumnIndex(COLUMN_ID);

				int indexType = cursor.getColumnIndex(COLUMN_TYPE);

				int indexContent = cursor.getColumnIndex(COLUMN_CONTENT);

				int indexUid = cursor.getColumnIndex(COLUMN_USERID);

				int indexTime = cursor.getColumnIndex(COLUMN_TIME);

				int indexProccessed = cursor.getColumnIndex(COLUMN_PROCESSED);

				int indexRoomID = cursor.getColumnIndex(COLUMN_ROOMID);

				int indexReadState = cursor.getColumnIndex(COLUMN_READ_STATE);

				// Built the same way as a row in the list query, including the user and room
				// lookups.
				TCNotifyVo notifiyVo = new TCNotifyVo();

				notifiyVo.setType(cursor.getInt(indexType));
				notifiyVo.setContent(cursor.getString(indexContent));
				notifiyVo.setUserId(cursor.getString(indexUid));
				notifiyVo.setProcessed(cursor.getInt(indexProccessed));
				notifiyVo.setTime(cursor.getLong(indexTime));
				notifiyVo.setNotifyID(cursor.getString(indexID));
				notifiyVo.setRoomID(cursor.getString(indexRoomID));
				notifiyVo.setNotifyReadState(cursor.getInt(indexReadState));

				if (!TextUtils.isEmpty(notifiyVo.getUserId())){
					TCNotifyUserTable userTable = new TCNotifyUserTable(mDBStore);
					notifiyVo.setUser(userTable.query(notifiyVo.getNotifyID(), notifiyVo.getUserId()));
				}
				if (!TextUtils.isEmpty(notifiyVo.getRoomID())){
					TCNotifyRoomTable table = new TCNotifyRoomTable(mDBStore);
					notifiyVo.setRoom(table.query(notifiyVo.getNotifyID(), notifiyVo.getRoomID()));
					//再设置一次房间ID
					if (notifiyVo.getRoom() != null) {
						notifiyVo.setRoomID(notifiyVo.getRoom().getGroupID());
					}
				}

				notifyVo = notifiyVo;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		// Stays null when there are no rows for the login or when an exception is caught.
		return notifyVo;
	}

	/**
	 * 查询未读条数
	 * @return
     */
	public int queryUnread(){
		Cursor cursor = null;

		int count = 0;

		try
		{
			// Unread means read_state = 0, counted only for the current login.
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGINID +"=? AND "+COLUMN_READ_STATE+"=0";

			cursor = mDBStore.rawQuery(sql
					, new String[]{String.valueOf(TCChatManager.getInstance().getLoginUid())});

			if (cursor == null)
			{
				return count;
			}

			// getCount gives the number of matching rows. When there are none, or on an exception,
			// count keeps its initial 0.
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}

		return count;
	}
}
