/*
 * Checks that PlugFormsDb applies each saved PlugBean by its operateType ("I" insert, "U" update,
 * "D" delete, keyed by id) and reads rows back ordered by sortNum. plug fills every column so that
 * read-back can be checked field by field, and names reduces a result to "id:templateName" for the
 * order checks.
 */
package com.welvatra.hx.plugin;

import static org.junit.Assert.*;

import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.plugin.bean.PlugBean;
import com.welvatra.hx.plugin.db.PlugFormsDb;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlugFormsDbTest extends OfficeTest {
	private static PlugBean plug(String op, String id, String name, String date, String sort) {
		PlugBean p = new PlugBean();
		p.setOperateType(op);
		p.setId(id);
		p.setTemplateName(name);
		p.setClientMenuName("menu " + name);
		p.setTemplateZipFile(name + ".zip");
		p.setCreateDate(date);
		p.setPluginType("form");
		p.setSortNum(sort);
		return p;
	}

	private static List<String> names(List<PlugBean> plugs) {
		List<String> names = new ArrayList<String>();
		for (PlugBean p : plugs) {
			names.add(p.getId() + ":" + p.getTemplateName());
		}
		return names;
	}

	@Test
	public void insertsUpdatesAndDeletesRowsReadBackBySortNum() {
		PlugFormsDb db = new PlugFormsDb(app);
		// First batch: a (sort 2), b (10), c (1).
		db.savePlugForms(Arrays.asList(plug("I", "a", "leave", "2015-03-01", "2"),
				plug("I", "b", "travel", "2015-03-02", "10"),
				plug("I", "c", "expense", "2015-03-03", "1")));
		// b gets sort 0 and a new name and date; d is updated though it was never inserted and is
		// still expected to be stored; c is deleted.
		db.savePlugForms(Arrays.asList(plug("U", "b", "trip", "2015-04-01", "0"),
				plug("U", "d", "overtime", "2015-02-01", "5"),
				plug("D", "c", null, null, null)));

		// Ascending sortNum: b 0, a 2, d 5.
		assertEquals(Arrays.asList("b:trip", "a:leave", "d:overtime"), names(db.queryPlugForms()));
		List<PlugBean> all = db.selectMyActualRecords();
		assertEquals(Arrays.asList("b:trip", "a:leave", "d:overtime"), names(all));
		assertEquals("menu trip", all.get(0).getClientMenuName());
		assertEquals("trip.zip", all.get(0).getTemplateZipFile());
		assertEquals("2015-04-01", all.get(0).getCreateDate());
		assertEquals("form", all.get(0).getPluginType());
		assertEquals("U", all.get(0).getOperateType());
		// The latest createDate is b's updated 2015-04-01; the dates are yyyy-MM-dd strings, so
		// text order matches date order.
		assertEquals("2015-04-01", db.seletMaxTimePlug());
	}

	@Test
	public void sortNumOrdersAsNumberAndFailedBatchStoresNothing() {
		PlugFormsDb db = new PlugFormsDb(app);
		// Sorts "9" and "10": compared as text, "10" would come first.
		db.savePlugForms(Arrays.asList(plug("I", "a", "nine", "2015-01-01", "9"),
				plug("I", "b", "ten", "2015-01-01", "10")));
		// The second insert of id a fails, and the whole batch is expected to be dropped: c is
		// absent and a keeps its first name.
		db.savePlugForms(Arrays.asList(plug("I", "c", "new", "2015-05-01", "1"),
				plug("I", "a", "again", "2015-05-01", "1")));

		assertEquals(Arrays.asList("a:nine", "b:ten"), names(db.queryPlugForms()));
		// c's 2015-05-01 was not stored either, so the latest date stays 2015-01-01.
		assertEquals("2015-01-01", db.seletMaxTimePlug());
	}
}
