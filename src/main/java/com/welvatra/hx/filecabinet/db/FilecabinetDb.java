/*
 * Keeps the file cabinet's folder and file entries in table tb_contact_folders and the current
 * user's share marks in tb_share. Every method takes a database from the shared helper, runs its
 * SQL and closes that database in its finally block, so no connection is held between calls and
 * the methods can be called in any order. Write methods run inside a transaction, so a failure
 * rolls back the whole batch. Errors are printed and swallowed: list reads return what was
 * collected so far, lastRequestTime returns null, queryShare returns false, and writes leave the
 * table unchanged.
 */
package com.welvatra.hx.filecabinet.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.DatabaseHelper;
import com.welvatra.hx.filecabinet.pojo.FileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 文件柜Db操作
 */
public class FilecabinetDb {
	/**
	 * Obtained once in the constructor from DatabaseHelper.getInstance; each method opens and
	 * closes a database through it.
	 */
	private DatabaseHelper dbOpenHelper;

	public FilecabinetDb(Context context) {
		dbOpenHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * 获取文件列表
	 * 
	 * @param nodeId
	 *            节点id
	 * @param queryMode
	 *            0查询子节点,1查询节点本身
	 * @param isPublic
	 * @return
	 */
	public List<FileBean> getFileList(String nodeId, int queryMode, String isPublic) {
		List<FileBean> list = new ArrayList<FileBean>();
		Cursor cursor = null;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		// The base SQL deliberately ends in "and ", so exactly one of the node conditions below
		// must be appended for the statement to parse.
		sb.append("select * from tb_contact_folders where userId = ? and isPublic = ? and ");

		try {
			// An empty nodeId with isPublic other than "2" means the top level. For example,
			// nodeId "" with isPublic "1" and mode 0 builds "... and parentId ='0'" with two
			// arguments. With isPublic "2", an empty nodeId falls to the else branch and is bound
			// as the parentId or id itself.
			if (("").equals(nodeId) && !"2".equals(isPublic)) {
				if (queryMode == 0) {
					sb.append("parentId ='0'");
				} else if (1 == queryMode) {
					// For queryMode 1 the subquery adds two more placeholders, so the argument array
					// below must bind userId and isPublic twice, in this order.
					sb.append("id = (select id from tb_contact_folders where userId = ? and isPublic = ? and parentId = '')");
				}
			} else {
				// Any queryMode other than 0 or 1 leaves the SQL ending in "and ", which fails to parse;
				// the exception is caught and an empty list is returned.
				if (queryMode == 0) {
					sb.append("parentId = ?");
				} else if (1 == queryMode) {
					sb.append("id = ?");
				}
			}

			// This condition must stay identical to the one above so that the argument array
			// matches the placeholders in the SQL that was built.
			if (("").equals(nodeId) && !"2".equals(isPublic)) {
				if (1 == queryMode) {
					// 子查询同样需要userId和isPublic
					cursor = db.rawQuery(sb.toString(), new String[] {
							Constants.userId, isPublic, Constants.userId, isPublic });
				} else {
					cursor = db.rawQuery(sb.toString(), new String[] {
							Constants.userId, isPublic });
				}
			} else {
				cursor = db.rawQuery(sb.toString(), new String[] {
						Constants.userId, isPublic, nodeId });
			}

			// Reads the same column set as queryByKeyWord. The folderName and bool columns that
			// the save methods write are not read back into the bean.
			while (cursor.moveToNext()) {
				FileBean fileBean = new FileBean();
				fileBean.setId(cursor.getString(cursor.getColumnIndex("id")));
				fileBean.setDef(cursor.getString(cursor.getColumnIndex("def")));
				fileBean.setParentId(cursor.getString(cursor
						.getColumnIndex("parentId")));
				fileBean.setFileName(cursor.getString(cursor
						.getColumnIndex("fileName")));
				fileBean.setSubFiles(cursor.getString(cursor
						.getColumnIndex("subFiles")));
				fileBean.setFileSize(cursor.getString(cursor
						.getColumnIndex("fileSize")));
				fileBean.setFileUrl(cursor.getString(cursor
						.getColumnIndex("fileUrl")));
				fileBean.setFileId(cursor.getString(cursor
						.getColumnIndex("fileId")));
				fileBean.setIsShare(cursor.getString(cursor
						.getColumnIndex("isShare")));
				fileBean.setShareTime(cursor.getString(cursor
						.getColumnIndex("shareTime")));
				fileBean.setShareUserName(cursor.getString(cursor
						.getColumnIndex("shareUserName")));

				fileBean.setReleaseDate(cursor.getString(cursor
						.getColumnIndex("releaseDate")));
				fileBean.setIsDirectory(cursor.getString(cursor
						.getColumnIndex("isDirectory")));

				list.add(fileBean);
			}

			// On success the full list is returned here. If an exception is thrown mid-loop, the
			// return below hands back the rows collected before the failure.
			return list;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database is closed after every call, so no opened instance should be cached
			// across calls.
			db.close();
		}
		return list;
	}

	/**
	 * 清空当前用户该类文件后，将列表保存到数据库
	 * 
	 * @param list
	 *            要保存的数据
	 * @param isPublic
	 */
	public void saveFileList(List<FileBean> list, String isPublic) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		try {
			// The delete and all inserts share one transaction. If any insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back the delete too,
			// keeping the old rows.
			db.beginTransaction();

			// 清空现有列表，再插入
			String deleteSql = "delete from tb_contact_folders where isPublic = ? and userId = ?";
			// Clears every row of this user and kind, not just one folder, so the list passed in
			// replaces the user's whole stored tree for that isPublic value.
			db.execSQL(deleteSql, new String[] { isPublic, Constants.userId });

			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				FileBean fileBean = list.get(i);
				// A fresh 32-character hex key per row, so the same bean id can appear in several
				// rows. Uniqueness comes only from primary_id.
				String uuId = UUID.randomUUID().toString().replace("-", "");

				String insertSql = "insert into tb_contact_folders(primary_id,userId,id,folderName,fileName,subFiles,fileSize,fileUrl,fileId,releaseDate,bool,parentId,isDirectory,isPublic,isShare,shareTime,shareUserName,def) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

				// The bean's own getIspublic value goes into column bool, while column isPublic
				// takes the method argument. Queries therefore group rows by the caller's
				// isPublic.
				db.execSQL(insertSql, new Object[] { uuId, Constants.userId,
						fileBean.getId(), fileBean.getFolderName(),
						fileBean.getFileName(), fileBean.getSubFiles(),
						fileBean.getFileSize(), fileBean.getFileUrl(),
						fileBean.getFileId(), fileBean.getReleaseDate(),
						fileBean.getIspublic(), fileBean.getParentId(),
						fileBean.getIsDirectory(), isPublic,
						fileBean.getIsShare(), fileBean.getShareTime(),
						fileBean.getShareUserName(), fileBean.getDef() });
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 将列表追加保存到数据库
	 * 
	 * @param list
	 *            要保存的数据
	 * @param isPublic
	 */
	public void saveFileAddList(List<FileBean> list, String isPublic) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		try {
			db.beginTransaction();

			// Unlike saveFileList nothing is deleted first, and each row gets a new primary_id.
			// Saving the same beans twice stores them twice.
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				FileBean fileBean = list.get(i);
				String uuId = UUID.randomUUID().toString().replace("-", "");

				String insertSql = "insert into tb_contact_folders(primary_id,userId,id,folderName,fileName,subFiles,fileSize,fileUrl,fileId,releaseDate,bool,parentId,isDirectory,isPublic,isShare,shareTime,shareUserName,def) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

				db.execSQL(insertSql, new Object[] { uuId, Constants.userId,
						fileBean.getId(), fileBean.getFolderName(),
						fileBean.getFileName(), fileBean.getSubFiles(),
						fileBean.getFileSize(), fileBean.getFileUrl(),
						fileBean.getFileId(), fileBean.getReleaseDate(),
						fileBean.getIspublic(), fileBean.getParentId(),
						fileBean.getIsDirectory(), isPublic,
						fileBean.getIsShare(), fileBean.getShareTime(),
						fileBean.getShareUserName(), fileBean.getDef() });
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 更新subFiles值
	 * 
	 * @param id
	 * @param subFiles
	 */
	public void updateSubFiles(String id, String subFiles) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		try {
			db.beginTransaction();

			String sql = " update tb_contact_folders set subFiles = ? where id = ?";
			// Matches on id alone, with no userId or isPublic filter, so every row carrying that
			// id is updated.
			db.execSQL(sql, new Object[] { subFiles, id });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 删除选中的文件
	 * 
	 * @param list
	 *            选中的文件
	 * @param id
	 *            文件所在文件夹id
	 */
	public void deleteFiles(String id, List<FileBean> list) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		try {
			db.beginTransaction();

			for (int i = 0; i < list.size(); i++) {
				// Folders are matched by their id and files by fileId, both limited to the given
				// parent folder. A null isDirectory throws, and the whole batch is rolled back.
				if (list.get(i).getIsDirectory().equals("true")) {
					String sql = " delete from tb_contact_folders where id = ? and parentId = ?";

					db.execSQL(sql,
							new Object[] { list.get(i).getId(), id });
				} else {
					String sql = " delete from tb_contact_folders where fileId = ? and parentId = ?";

					db.execSQL(sql,
							new Object[] { list.get(i).getFileId(), id });
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 查询最新的shareTime
	 * 
	 * @return
	 */
	public String lastRequestTime(String isPublic) {
		// Uses a read-only handle since nothing is written.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;

		try {
			StringBuilder sb = new StringBuilder();
			// An aggregate query always returns one row. When the user has no rows of this kind,
			// max is NULL and getString(0) returns null. The maximum follows SQLite's ordering of
			// the stored shareTime values.
			sb.append("select max(shareTime) from tb_contact_folders  where userId = ? and isPublic = ?");
			cursor = db.rawQuery(sb.toString(), new String[] { Constants.userId, isPublic });
			cursor.moveToFirst();
			return cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return null;
	}

	/**
	 * 文件名模糊查询
	 * 
	 * @param keyword
	 * @return
	 */
	public List<FileBean> queryByKeyWord(String isPublic, String keyword) {
		List<FileBean> list = new ArrayList<FileBean>();
		Cursor cursor = null;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		// isDirectory = 'false' limits matches to files, so folders never appear in search
		// results.
		sb.append("select * from tb_contact_folders where userId = ? and isPublic  = ? and fileName like ? and isDirectory = 'false'");

		try {
			// The keyword is wrapped for a substring match: "rep" becomes "%rep%". A null keyword
			// becomes "%null%" through Java string concatenation. Any '%' or '_' in the keyword
			// acts as a wildcard.
			cursor = db.rawQuery(sb.toString(), new String[] { Constants.userId, isPublic,
					'%' + keyword + '%' });

			while (cursor.moveToNext()) {
				FileBean fileBean = new FileBean();

				fileBean.setId(cursor.getString(cursor.getColumnIndex("id")));
				fileBean.setDef(cursor.getString(cursor.getColumnIndex("def")));
				fileBean.setParentId(cursor.getString(cursor
						.getColumnIndex("parentId")));
				fileBean.setFileName(cursor.getString(cursor
						.getColumnIndex("fileName")));
				fileBean.setSubFiles(cursor.getString(cursor
						.getColumnIndex("subFiles")));
				fileBean.setFileSize(cursor.getString(cursor
						.getColumnIndex("fileSize")));
				fileBean.setFileUrl(cursor.getString(cursor
						.getColumnIndex("fileUrl")));
				fileBean.setFileId(cursor.getString(cursor
						.getColumnIndex("fileId")));
				fileBean.setIsShare(cursor.getString(cursor
						.getColumnIndex("isShare")));
				fileBean.setShareTime(cursor.getString(cursor
						.getColumnIndex("shareTime")));
				fileBean.setShareUserName(cursor.getString(cursor
						.getColumnIndex("shareUserName")));

				fileBean.setReleaseDate(cursor.getString(cursor
						.getColumnIndex("releaseDate")));
				fileBean.setIsDirectory(cursor.getString(cursor
						.getColumnIndex("isDirectory")));

				list.add(fileBean);
			}

			return list;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return list;
	}

	/**
	 * 修改share状态
	 * 
	 * @param yesNo
	 *            新的isShare值
	 * @param fileBean
	 */
	public void shareEditFiles(String yesNo, FileBean fileBean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		try {
			db.beginTransaction();

			// Matched by fileId and parentId without userId, so the same file under the same
			// folder is updated for every user and kind.
			String sql = "update tb_contact_folders set isShare = ? where fileId = ? and parentId = ?";

			db.execSQL(sql, new Object[] { yesNo, fileBean.getFileId(), fileBean.getParentId() });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 共享时，保存数据库
	 * @param fileBean
	 */
	public void setShare(FileBean fileBean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		try {
			db.beginTransaction();

			// Inserts without checking for an existing row. queryShare treats any match as shared,
			// and deleteShare removes all matching rows.
			String sql = "insert into tb_share(userId,fileId) values(?,?)";

			db.execSQL(sql, new Object[] { Constants.userId, fileBean.getFileId() });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 取消共享时，删除数据库 
	 * @param fileBean
	 */
	public void deleteShare(FileBean fileBean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		try {
			db.beginTransaction();

			String sql = "delete from tb_share where userId = ? and fileId = ?";

			db.execSQL(sql, new Object[] { Constants.userId, fileBean.getFileId() });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 查询该文件是否共享
	 * @param fileBean
	 */
	public boolean queryShare(FileBean fileBean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;

		try {
			// The transaction wraps only a read; the cursor is consumed before endTransaction runs
			// in finally.
			db.beginTransaction();
			
			String sql = "select * from tb_share where userId = ? and fileId = ? ";
			
			cursor = db.rawQuery(sql, new String[] { Constants.userId, fileBean.getFileId() });

			db.setTransactionSuccessful();
			
			// The file counts as shared if at least one tb_share row exists for this user and
			// fileId.
			if(cursor.moveToFirst()){
				return true;
			}else{
				return false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return false;
	}
}
