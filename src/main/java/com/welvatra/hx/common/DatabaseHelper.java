/*
 * Keeps one shared SQLiteOpenHelper for the database file moa.db3 at version 1. getInstance builds
 * it once from the application context, and onCreate runs every statement in TABLES when the file
 * is first made.
 */
package com.welvatra.hx.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The office app's one database, with the tables of every area.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Every column is text except type and sort_num. tb_share and tb_contact_person declare no
	 * primary key, so they accept duplicate rows.
	 */
	private static final String[] TABLES = {
			"create table tb_contact_folders(primary_id text primary key, userId text, id text, folderName text,"
					+ " fileName text, subFiles text, fileSize text, fileUrl text, fileId text, releaseDate text,"
					+ " bool text, parentId text, isDirectory text, isPublic text, isShare text, shareTime text,"
					+ " shareUserName text, def text)",
			"create table tb_share(userId text, fileId text)",
			"create table tb_contact_person(type integer, userId text, name text, mobile text, post text,"
					+ " avatar text, groupId text, parentId text)",
			"create table tb_contact_notice(primary_id text primary key, userId text, id text, top text,"
					+ " topDate text, title text, startTime text, releaseName text, details text,"
					+ " briefIntroduction text, bool text)",
			"create table tb_contact_notice_detail(primary_id text primary key, id text, title text,"
					+ " startDate text, details text, releaseName text, attachment text)",
			"create table tb_attachment(primary_id text primary key, at_localpath text, at_serverpath text,"
					+ " at_appath text, at_filetype text, at_filesize text, at_filename text, at_createtime text)",
			"create table data_plugin(id text primary key, template_name text, client_menu_name text,"
					+ " template_zip_file text, create_date text, plugin_type text, sort_num integer,"
					+ " operate_type text)" };
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "moa.db3", null, 1);
	}

	/**
	 * Synchronized so two threads cannot each build a helper; the application context keeps no
	 * screen alive through the static instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements run in array order. onCreate runs only for a new database file, so a table
		// added here does not reach an existing file while the version stays 1.
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
