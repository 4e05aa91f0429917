package com.welvatra.hx.version;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.DatabaseHelper;

import org.junit.Test;

public class SQLiteManagerTest extends OfficeTest {
	private static String columns(SQLiteDatabase db, String table) {
		StringBuilder sb = new StringBuilder();
		Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
		while (c.moveToNext()) {
			sb.append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void commitRunsQueuedStatementsInOrder() {
		SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
		SQLiteManager manager = new SQLiteManager(db);
		manager.createTable(new Table("tb_version", new Field("id", Field.FIELD_TYPE_VARCHAR, 32, null, true, false),
				new Field("num", Field.FIELD_TYPE_INTEGER, 0)));
		manager.createTable("create table tb_old(x text)");
		manager.dropTable("tb_old");
		// The default lets the row inserted without note get 'none'.
		manager.addField("tb_version", new Field("note", Field.FIELD_TYPE_TEXT, 0, "DEFAULT 'none'", false, false));
		manager.alterTable("insert into tb_version(id, num) values('v1', 3)");
		manager.renameTable("tb_version", "tb_release");
		manager.commit();

		// The integer field is declared INT with no length because its length is 0; the VARCHAR
		// keeps its 32.
		assertEquals("id VARCHAR(32);num INT;note TEXT;", columns(db, "tb_release"));
		assertEquals("", columns(db, "tb_old"));
		Cursor c = db.rawQuery("select id, num, note from tb_release", null);
		assertTrue(c.moveToFirst());
		// note was added before the insert, which leaves it out, so the default fills it.
		assertEquals("v1 3 none", c.getString(0) + " " + c.getInt(1) + " " + c.getString(2));
		c.close();
	}

	@Test
	public void closedDatabaseRefusesCommitAndExecuteGoesOnAfterBadStatement() {
		SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
		SQLiteManager manager = new SQLiteManager(db);
		// A statement that fails to parse does not stop execute; the next statement still runs.
		manager.execute("create tabel broken(");
		manager.execute("create table tb_after(x text)");
		assertEquals("x TEXT;", columns(db, "tb_after"));

		manager.createTable("create table tb_late(x text)");
		// The queued tb_late statement never runs: commit on the closed database throws instead.
		manager.close();
		try {
			manager.commit();
			fail("commit on a closed database");
		} catch (SQLException expected) {
			assertEquals("db is closed", expected.getMessage());
		}
	}

	@Test
	public void fieldSqlHasTypeLengthKeyAndDefault() {
		// A length above 0 adds "(length)", and true as the fifth argument adds "primary key".
		assertEquals("id INT(10) primary key", new Field("id", Field.FIELD_TYPE_INTEGER, 10, null, true, false).toSqlString());
		assertEquals("price FLOAT DEFAULT 0", new Field("price", Field.FIELD_TYPE_FLOAT, 0, "DEFAULT 0", false, false).toSqlString());
		assertEquals("data BLOB", new Field("data", Field.FIELD_TYPE_BLOB, 0).toSqlString());
		assertEquals("code CHAR(2)", new Field("code", Field.FIELD_TYPE_CHAR, 2).toSqlString());
		// A type number that Field does not know gives the name and a space with no type.
		assertEquals("any ", new Field("any", 0, 0).toSqlString());
		// Table joins its fields' SQL with ", " inside CREATE TABLE name ( ... ).
		assertEquals("CREATE TABLE t (a TEXT, b VARCHAR(8) primary key)", new Table("t", new Field("a", Field.FIELD_TYPE_TEXT, 0),
				new Field("b", Field.FIELD_TYPE_VARCHAR, 8, null, true, false)).toSqlString());
	}
}
