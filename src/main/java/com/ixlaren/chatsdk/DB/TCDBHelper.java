/*
 * Keeps one process-wide SQLiteOpenHelper over the SDK database. It creates six tables on first
 * open and rebuilds them all on a version change.
 */
package com.ixlaren.chatsdk.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one helper over the chat SDK's database, shared by every thread.
 */
public class TCDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "tcchat.db";
	private static final int DB_VERSION = 1;

	private static TCDBHelper mInstance;

	private TCDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized TCDBHelper getInstance(Context context) {
		if (mInstance == null) {
			// Holding the application context means no Activity is kept alive by this static
			// helper.
			mInstance = new TCDBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TCSessionTable.CREATE_SQL);
		db.execSQL(TCMessageTable.CREATE_SQL);
		db.execSQL(TCGroupTable.CREATE_SQL);
		db.execSQL(TCNotifyTable.getCreateTableSQLString());
		db.execSQL(TCNotifyUserTable.CREATE_SQL);
		db.execSQL(TCNotifyRoomTable.CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the delete-table SQL of every table onCreate makes, then onCreate again, so raising
		// DB_VERSION discards stored chat data.
		for (String table : new String[] { TCSessionTable.TABLE_NAME, TCMessageTable.TABLE_NAME,
				TCGroupTable.TABLE_NAME, TCNotifyUserTable.TABLE_NAME, TCNotifyRoomTable.TABLE_NAME }) {
			db.execSQL(TCSqlHelper.formDeleteTableSqlString(table));
		}
		db.execSQL(TCNotifyTable.getDeleteTableSQLString());
		onCreate(db);
	}
}
