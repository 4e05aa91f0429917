package com.welvatra.hx.plugin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvatra.hx.common.DatabaseHelper;
import com.welvatra.hx.plugin.bean.PlugBean;

import java.util.ArrayList;
import java.util.List;

public class PlugFormsDb {

	/**
	 * Set once in the constructor; savePlugForms and seletMaxTimePlug fetch it again if it is
	 * null, but the two list queries use it as is.
	 */
	private DatabaseHelper dbOpenHelper;
	private Context context;
	private static final String TAG = "PlugFormsDb";

	public PlugFormsDb(Context context) {
		this.context = context;
		this.dbOpenHelper = DatabaseHelper.getInstance(context);

	}

	/**
	 * 插入模板数据
	 */
	public void savePlugForms(List<PlugBean> plugForms) {
		Cursor cursor = null;
		if (dbOpenHelper == null) {
			dbOpenHelper = DatabaseHelper.getInstance(context);
		}
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			// 开始事务
			db.beginTransaction();
			// Holds the row count from the latest existence check; a U record is updated in place
			// only when this is exactly 1.
			long count = 0;
			for (int i = 0; i < plugForms.size(); i++) {
				PlugBean plug = plugForms.get(i);
				// For U, rows with this id are counted; one match updates all seven data columns,
				// and a count of 0 or more than 1 takes the insert branch.
				if ("U".equals(plug.getOperateType())) {
					StringBuilder selectSql = new StringBuilder();
					selectSql.append("select count(*) from data_plugin")
							.append(" where id=?");
					if (plug.getId() != null) {
						// Each new query closes the cursor it replaces; the last one is closed in
						// finally.
						if (cursor != null) {
							cursor.close();
						}
						cursor = db.rawQuery(selectSql.toString(),
								new String[] { plug.getId() });
					}
					if (cursor != null) {
						// count(*) always returns exactly one row, so moveToFirst lands on it and
						// column 0 is the count.
						cursor.moveToFirst();
						count = cursor.getLong(0);
					}
					if (count == 1) {
						StringBuilder updateSql = new StringBuilder();
						updateSql
								.append("update data_plugin")
								.append(" set template_name=? ,client_menu_name=?,template_zip_file=?,create_date=?,plugin_type=?,sort_num=?,operate_type=?")
								.append(" where id=?");
						db.execSQL(
								updateSql.toString(),
								new String[] { plug.getTemplateName(),
										plug.getClientMenuName(),
										plug.getTemplateZipFile(),
										plug.getCreateDate(),
										plug.getPluginType(),
										plug.getSortNum(),
										plug.getOperateType(), plug.getId() });
					} else {
						StringBuilder insertSql = new StringBuilder();
						insertSql
								.append("insert into data_plugin(id,template_name,client_menu_name,template_zip_file,create_date,plugin_type,sort_num,operate_type)")
								.append(" values(?,?,?,?,?,?,?,?)");
						db.execSQL(insertSql.toString(), new Object[] {
								plug.getId(), plug.getTemplateName(),
								plug.getClientMenuName(),
								plug.getTemplateZipFile(),
								plug.getCreateDate(), plug.getPluginType(),
								plug.getSortNum(), plug.getOperateType() });
					}
				}
				// D removes rows by id; an id that is not in the table changes nothing and raises
				// no error.
				if ("D".equals(plug.getOperateType())) {
					db.execSQL("delete from data_plugin where id=?",
							new Object[] { plug.getId() });
					Log.i("测试----------------------", plug.getId());
				}
				if ("I".equals(plug.getOperateType())) {
					String id = plug.getId();
					StringBuilder insertSql = new StringBuilder();
					insertSql
							.append("insert into data_plugin(id,template_name,client_menu_name,template_zip_file,create_date,plugin_type,sort_num,operate_type)")
							.append(" values(?,?,?,?,?,?,?,?)");
					db.execSQL(insertSql.toString(), new Object[] { id,
							plug.getTemplateName(), plug.getClientMenuName(),
							plug.getTemplateZipFile(), plug.getCreateDate(),
							plug.getPluginType(), plug.getSortNum(),
							plug.getOperateType() });
				}
			}
			// Reached only when every record succeeded. Any exception skips it, so endTransaction
			// rolls back the whole batch, and the caller learns of this only through the log.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "插入模板数据异常：" + e.getMessage());
		} finally {
			// Ends the transaction on failure too (rolled back); closing the database with it
			// still open would leave the file locked for every later call.
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
			// Closes the shared database; the other methods call getWritableDatabase on each use
			// rather than keeping a handle.
			db.close();
		}
	}

	/**
	 * 查询模板数据
	 */
	public List<PlugBean> queryPlugForms() {
		// Fills only id, menu name, template name and zip file. On any error the method returns
		// whatever rows were read so far instead of throwing.
		List<PlugBean> plugsList = new ArrayList<PlugBean>();
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			Cursor c = db
					.rawQuery("select * from data_plugin  order by sort_num",
							new String[] {});
			PlugBean plug;
			while (c.moveToNext()) {
				plug = new PlugBean();
				plug.setId(c.getString(c.getColumnIndex("id")));
				plug.setClientMenuName(c.getString(c
						.getColumnIndex("client_menu_name")));
				plug.setTemplateName(c.getString(c
						.getColumnIndex("template_name")));
				plug.setTemplateZipFile(c.getString(c
						.getColumnIndex("template_zip_file")));
				plugsList.add(plug);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "查询模板数据异常：" + e.getMessage());
		}
		return plugsList;

	}

	/**
	 * 查询所有模板数据
	 */
	public List<PlugBean> selectMyActualRecords() {
		// Runs the same query as queryPlugForms but also copies create_date, plugin_type and
		// operate_type; sort_num only orders the rows and is not set on the beans.
		List<PlugBean> plugList = new ArrayList<PlugBean>();
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			Cursor c = db
					.rawQuery("select * from data_plugin  order by sort_num",
							new String[] {});
			PlugBean plug;
			while (c.moveToNext()) {
				plug = new PlugBean();
				plug.setId(c.getString(c.getColumnIndex("id")));
				plug.setClientMenuName(c.getString(c
						.getColumnIndex("client_menu_name")));
				plug.setTemplateName(c.getString(c
						.getColumnIndex("template_name")));
				plug.setTemplateZipFile(c.getString(c
						.getColumnIndex("template_zip_file")));
				plug.setCreateDate(c.getString(c.getColumnIndex("create_date")));
				plug.setPluginType(c.getString(c.getColumnIndex("plugin_type")));
				plug.setOperateType(c.getString(c
						.getColumnIndex("operate_type")));

				plugList.add(plug);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "查询模板数据异常：" + e.getMessage());
		}
		return plugList;

	}

	/**
	 * 查询模板最新时间
	 */
	public String seletMaxTimePlug() {
		String timeVal = "";
		try {
			if (dbOpenHelper == null) {
				dbOpenHelper = DatabaseHelper.getInstance(context);
			}
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			StringBuilder selectSql = new StringBuilder();
			// On an empty table max returns one row holding SQL NULL, so getString can give null
			// here; the empty string comes back only when an exception is caught.
			selectSql.append("select max(create_date) from data_plugin");
			Cursor c = db.rawQuery(selectSql.toString(), null);
			if (c.moveToNext()) {
				timeVal = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			timeVal = "";
			Log.e(TAG, "查询模板最新时间异常：" + e.getMessage());
		}
		return timeVal;
	}
}
