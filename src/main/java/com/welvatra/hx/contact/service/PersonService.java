/*
 * Stores and reads department and person rows of tb_contact_person through the app's shared
 * DatabaseHelper. savePerson writes a whole list under one list type in a single transaction,
 * optionally clearing that type first. The two query methods only build a WHERE clause and hand it
 * to query, which maps each row back into a PersonBean. Each call opens the database itself and
 * closes it before returning, so nothing stays open between calls.
 */
package com.welvatra.hx.contact.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatra.hx.common.DatabaseHelper;
import com.welvatra.hx.contact.bean.PersonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Db操作: departments and persons kept in tb_contact_person, by list type (1 = 本单位).
 */
public class PersonService {
	private DatabaseHelper dbOpenHelper;

	public PersonService(Context context) {
		dbOpenHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * 保存联系人
	 * 
	 * @param list
	 *            要保存的数据
	 * @param type
	 *            列表类型，1为本单位
	 * @param clear
	 *            是否先清空该类型的联系人
	 */
	public void savePerson(List<PersonBean> list, int type, boolean clear) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			// The optional delete and every insert share this transaction: if any insert throws,
			// endTransaction runs without setTransactionSuccessful, everything rolls back and the
			// cleared rows of that type come back.
			db.beginTransaction();
			if (clear) {
				// Only rows of the given type are removed; rows saved under other list types stay.
				db.execSQL("delete from tb_contact_person where type = ?", new Object[] { type });
			}
			for (PersonBean p : list) {
				db.execSQL("insert into tb_contact_person(type,userId,name,mobile,post,avatar,groupId,parentId) values(?,?,?,?,?,?,?,?)",
						new Object[] { type, p.getUserId(), p.getName(), p.getMobile(), p.getPost(),
								p.getAvatar(), p.getGroupId(), p.getParentId() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 获取本单位所有人（不含部门）
	 */
	public List<PersonBean> queryInternalPerson() {
		// A person row is one with no groupId, whether stored as NULL or as an empty string; the
		// clause has no placeholders, so the argument array is empty.
		return query("type = 1 and (groupId is null or groupId = '')", new String[0]);
	}

	/**
	 * 获取部门下的子部门和人员
	 */
	public List<PersonBean> queryChildOrg(String groupId) {
		// Not filtered by type, so children of this parent are returned from every list type,
		// departments and persons together.
		return query("parentId = ?", new String[] { groupId });
	}

	private List<PersonBean> query(String where, String[] args) {
		List<PersonBean> list = new ArrayList<PersonBean>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Caller values reach SQL only through args bound to the '?' placeholders; columns are
		// looked up by name below, so their order in select * does not matter, and shareChecked,
		// not stored, keeps its default.
		Cursor cursor = db.rawQuery("select * from tb_contact_person where " + where, args);
		try {
			while (cursor.moveToNext()) {
				PersonBean p = new PersonBean();
				p.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				p.setName(cursor.getString(cursor.getColumnIndex("name")));
				p.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				p.setPost(cursor.getString(cursor.getColumnIndex("post")));
				p.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				p.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				p.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
				list.add(p);
			}
		} finally {
			// The cursor and database are closed even when mapping a row throws; the list can be
			// returned afterwards because every value was already copied into beans.
			cursor.close();
			db.close();
		}
		return list;
	}
}
