/*
 * Queues schema statements in two lists and runs them on commit, each statement in the create list
 * before any statement in the alter list. Each list runs in the order its statements were added.
 * Creates and drops go to the first list; renames, added columns and raw alters go to the second.
 * Static helpers add a .db3 suffix to bare names and then create, open, check or delete database
 * files.
 */
package com.welvatra.hx.version;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * sqlite manager
 */
public class SQLiteManager {
	private static final String TAG = "SQLiteManager";
	/**
	 * createDatabase and openDataBase use this fixed directory; dbExist and dropDatabase resolve
	 * names through the Context.
	 */
	private static String DB_PATH = "/data/data/com.welvatra.hx/databases/"; //database path
	private SQLiteDatabase db;
	private List<String> createTableSql = new ArrayList<String>();
	private List<String> alterTableSql = new ArrayList<String>();

	public SQLiteManager(SQLiteDatabase db) {
		db.setLocale(Locale.CHINA);
		this.db = db;
	}

	/**
	 * set tables sql
	 * @param tables
	 */
	public void setCreateTableSql(List<String> tables) {		
		// Replaces the pending create list, so later createTable and dropTable calls add to the
		// caller's list object.
		this.createTableSql = tables;		
	}	
	
	
	/**
	 * database exist ?
	 * @param name		database name
	 * @return
	 */
	public static boolean dbExist(Context ctx,String name){
		// e.g. "users" becomes "users.db3"; "users.db3" is kept as is.
		if(!name.endsWith(".db3"))
			name = name + ".db3";
		File dbFile = ctx.getDatabasePath(name);
		return dbFile.exists();
	}
	
	/**
	 * create a database
	 * @param name		database name
	 */
	public static SQLiteDatabase createDatabase(String name){
		if(!name.endsWith(".db3"))
			name = name + ".db3";
		File dir = new File(DB_PATH);
		if(!dir.exists())
			dir.mkdir();
		return SQLiteDatabase.openOrCreateDatabase(DB_PATH + name,null);
	}
	
	/**
	 * delete a database
	 * @param name		database name
	 */
	public static void dropDatabase(Context context,String name){
		if(!name.endsWith(".db3"))
			name = name + ".db3";
		context.deleteDatabase(name);
	}
	
	
	/**
	 * create a table
	 * @param sql		create table sql
	 */
	public void createTable(String sql) {		
		//add to list		
		createTableSql.add(sql);
	}
	
	public void dropTable(String tableName){
		String sql = "DROP TABLE IF EXISTS " + tableName;
		// Drops go into the create list, so on commit they run before every alter statement.
		createTableSql.add(sql);
	}
	
	public void createTable(Table table){
		String sql = table.toSqlString();
		//add to list
		createTableSql.add(sql);
	}
	
	public void alterTable(String sql){
		alterTableSql.add(sql);
	}
	
	public void renameTable(String srcTableName,String target){
		String sql = "alter table " + srcTableName + " rename to " + target;
		alterTableSql.add(sql);
	}
	
	/**
	 * add field to table
	 * @param tableName
	 * @param field
	 */
	public void addField(String tableName,Field field){	
		String sql = "ALTER table " + tableName + " ADD COLUMN ";
		// e.g. table "user" with an INT field "age" of length 0 gives "ALTER table user ADD COLUMN
		// age INT".
		alterTableSql.add(sql + field.toSqlString());
	}
	
	/**
	 * commit sql to database
	 */
	public void commit() {
		Log.i(TAG, "db is open ? " + db.isOpen());
		
		if (!db.isOpen()){			
			Log.i(TAG,"db is closed");
			throw new SQLException("db is closed");
		}
		
		// Neither list is cleared, so a second commit runs every statement again; a failing
		// statement throws and the later ones do not run.
		for (String sql : this.createTableSql) {
			db.execSQL(sql);
		}		
		
		for (String sql : this.alterTableSql) {
			db.execSQL(sql);
		}
	}
	
	public void execute(String sql){
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	public void close(){
		close(this.db);
	}
	
	public void close(SQLiteDatabase db){
		if (db != null)
			db.close();
	}

	/**
	 * open database
	 * @param file			database file
	 * @return
	 */
	private static SQLiteDatabase openDB(String file) {		
		SQLiteDatabase db = null;
		int flags = 0;
		flags = flags | SQLiteDatabase.CREATE_IF_NECESSARY;
	    flags = flags | SQLiteDatabase.NO_LOCALIZED_COLLATORS;	    
		try {			
			db = SQLiteDatabase.openDatabase(file, null, flags);		
			
			
		} catch (Throwable e) {			
			// On failure this only logs, so openDataBase returns null.
			Log.e(TAG, "openDatabase error:" + e.getMessage());
		}
		return db;
	}
	
	
	public static SQLiteDatabase openDataBase(String name){
		if(!name.endsWith(".db3"))
			name = name + ".db3";
		return openDB(DB_PATH + name);
	}
}
