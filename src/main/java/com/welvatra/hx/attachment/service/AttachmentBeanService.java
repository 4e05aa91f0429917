/*
 * Stores attachment records in the tb_attachment table and reads them back. Each save opens the
 * shared helper's writable database, wraps its inserts in one transaction and closes the database
 * in finally, so every call reopens it. Saves return generated or given ids. The list save joins
 * them with commas, the form queryAttachmentBean splits to build its parameterized IN query, and
 * getAttachmentBeanList turns the resulting cursor rows into beans.
 */
package com.welvatra.hx.attachment.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvatra.hx.attachment.bean.AttachmentBean;
import com.welvatra.hx.common.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AttachmentBeanService {
	private static final String TAG = "AttachmentBeanService";
	private DatabaseHelper dbOpenHelper;
	
	public AttachmentBeanService(Context context) {
		this.dbOpenHelper = DatabaseHelper.getInstance(context);
	}
	/**
	 * 保存附件信息
	 * @param attachBean
	 */
	public String saveAttachmentBean(AttachmentBean attachBean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		String id = "";
		try {
			// A random UUID with its hyphens removed gives a 32-character hex primary key.
			id = UUID.randomUUID().toString().replace("-", "");
			ContentValues values = new ContentValues(); 
			values.put("primary_id", id);
			values.put("at_localpath", attachBean.getLocalPath());
			values.put("at_serverpath", attachBean.getServerPath());
			values.put("at_appath", attachBean.getAppPath());
			values.put("at_filetype", attachBean.getFileType());
			values.put("at_filesize", attachBean.getFileSize());
			values.put("at_filename", attachBean.getFileName());
			values.put("at_createtime", attachBean.getCreateTime());
			db.insert("tb_attachment", null, values);
			// The transaction is marked successful only when nothing threw; without this call
			// endTransaction rolls the insert back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			db.endTransaction();
			db.close();
		}
		return id;
	}
	/**
	 * 保存附件信息

	 */
	public String saveAttachmentList(List<AttachmentBean> attachBeans) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		StringBuffer idBuffer = new StringBuffer("");
		try {
			for (AttachmentBean attachBean : attachBeans) {
				String fileId = "";
				// A bean's own non-empty file id is kept as the key; a null or empty one is
				// replaced by a fresh UUID.
				if (!"".equals(attachBean.getFileId()) && attachBean.getFileId() != null) {
					fileId = attachBean.getFileId();
				} else {
					fileId = UUID.randomUUID().toString().replace("-", "");
				}
				// Every id is followed by a comma, so two beans give "a,b,"; String.split drops
				// the trailing empty piece, so this string can be passed straight to
				// queryAttachmentBean.
				idBuffer.append(fileId + ",");
				String sql = "insert into tb_attachment (primary_id,at_localpath,at_serverpath,at_appath,at_filetype,at_filesize,at_filename,at_createtime)"
					+ " values(?,?,?,?,?,?,?,?)";
				// A row already stored under this file id counts as saved; the loop goes on with the
				// next bean.
				try {
					db.execSQL(sql, new Object[] {fileId, attachBean.getLocalPath(), attachBean.getServerPath(),
							attachBean.getAppPath(), attachBean.getFileType(), attachBean.getFileSize(),
							attachBean.getFileName(), attachBean.getCreateTime() });
				} catch (SQLiteConstraintException e) {
					Log.w(TAG, "attachment " + fileId + " is already stored");
				}
			}
			// Reached unless an insert failed for another reason; such a failure rolls back the
			// whole list and returns no ids.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			idBuffer.setLength(0);
		} finally {
			db.endTransaction();
			db.close();
		}
		return idBuffer.toString();
	}
	/**
	 * 查询附件信息
	 */
	public ArrayList<AttachmentBean> queryAttachmentBean(String ids) {
		// ids must not be null. One placeholder is built per piece, so "a,b" gives "?,?,", and the
		// ids are bound as arguments rather than spliced into the SQL.
		String[] idList = ids.split(",");
		String sidStr = "";
		for (int i = 0; i < idList.length; i++) {
			sidStr += "?,";
		}
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		ArrayList<AttachmentBean> fileInfoList = null;
		if (null != sidStr && sidStr.length() != 0) {
			StringBuilder sb = new StringBuilder(
					"select * from tb_attachment where primary_id in (");
			sb.append(sidStr);
			// Swaps the last comma for the closing parenthesis, turning "in (?,?," into "in
			// (?,?)".
			sb.replace(sb.length() - 1, sb.length(), ")");
			String sql = sb.toString();
			Cursor cursor = db.rawQuery(sql, idList);
			fileInfoList = getAttachmentBeanList(cursor);
			cursor.close();
			db.close();
		} else {
			fileInfoList = new ArrayList<AttachmentBean>();
		}
		return fileInfoList;
	}
	
	/**
	 * 批量查询附件信息
	 * @param cursor
	 * @return
	 */
	private ArrayList<AttachmentBean> getAttachmentBeanList(Cursor cursor) {
		ArrayList<AttachmentBean> fileInfoList = new ArrayList<AttachmentBean>();
		// Columns are looked up by name, so the column order that select * returns does not
		// matter.
		while (cursor.moveToNext()) {
			AttachmentBean attach = new AttachmentBean();
			attach.setLocalPath(cursor.getString(cursor.getColumnIndex("at_localpath")));
			attach.setServerPath(cursor.getString(cursor.getColumnIndex("at_serverpath")));
			attach.setAppPath(cursor.getString(cursor.getColumnIndex("at_appath")));
			attach.setFileType(cursor.getString(cursor.getColumnIndex("at_filetype")));
			attach.setFileSize(cursor.getString(cursor.getColumnIndex("at_filesize")));
			attach.setFileName(cursor.getString(cursor.getColumnIndex("at_filename")));
			attach.setCreateTime(cursor.getString(cursor.getColumnIndex("at_createtime")));
			// The extension is derived from the stored type, so a type of "pdf" gives ".pdf" and a
			// null type gives ".null".
			attach.setFileExt("."+attach.getFileType());
			fileInfoList.add(attach);
		}
		return fileInfoList;
	}
}
