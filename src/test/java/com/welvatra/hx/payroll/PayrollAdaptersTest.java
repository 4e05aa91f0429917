/*
 * Builds the payroll screens' list adapters with Robolectric and checks, row by row, the text,
 * visibility and drawable resource that each getView result shows. Beans are made the way the app
 * gets them from the server: an org.json object is written out and parsed by Gson. Every money
 * value is first encrypted with OfficeServer.des under KEY, so each assertion on an amount also
 * checks that the adapter decrypts it. Rows are built with getView(position, null, null), with no
 * view to recycle and no parent, and read through the text and resId helpers. The attachment tests
 * also depend on shared preferences and on files written under Constants.SAVE_IMAGE_PATH.
 */
package com.welvatra.hx.payroll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvatra.hx.attachment.bean.AttachmentBean;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.payroll.adapter.AttachmentAdapter;
import com.welvatra.hx.payroll.adapter.AttachmentChooseAdapter;
import com.welvatra.hx.payroll.adapter.ExpenseAccountAdapter;
import com.welvatra.hx.payroll.adapter.Item_ditaiAdapter;
import com.welvatra.hx.payroll.adapter.MyAdapter;
import com.welvatra.hx.payroll.adapter.PayrollListAdapter;
import com.welvatra.hx.payroll.bean.ExpenseAccountReimburseBean;
import com.welvatra.hx.payroll.bean.FilesBean;
import com.welvatra.hx.payroll.bean.ItemBean_grouplist;
import com.welvatra.hx.payroll.bean.ItemBean_templist;
import com.welvatra.hx.payroll.bean.PayRoll;
import com.welvatra.hx.payroll.bean.QuanBu_AfterBean;
import com.welvatra.hx.payroll.bean.Value_ItemBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stub.office.OfficeServer;

@RunWith(RobolectricTestRunner.class)
public class PayrollAdaptersTest {
	/**
	 * Every encrypted amount below is made with this key, while the expected texts are the plain
	 * inputs, so the adapters must decrypt with the same key for the money assertions to pass.
	 */
	private static final String KEY = "DES_KEY_PLACEHOLDER";
	/**
	 * The Robolectric application for the running test; every adapter here takes it as its
	 * Context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** A bean as Gson fills it from the server's JSON. */
	private static <T> T bean(Class<T> type, JSONObject json) {
		// The JSON goes through a string so that Gson maps each key onto the bean field of the
		// same name; a key that matches no field is dropped without an error and leaves that field
		// at its default, so a misspelled key shows up only as a failing assertion.
		return new Gson().fromJson(json.toString(), type);
	}

	/**
	 * Throws if the id is not in the row (null) or is not a TextView, which fails the test at that
	 * lookup.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int resId(android.graphics.drawable.Drawable d) {
		// Gives the resource id the drawable was loaded from, so it can be compared with
		// R.drawable constants; a drawable not loaded from a resource matches none of them.
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Three rows of types 2, 10 and 12 check the title, icon, month, unread mark, date and amount
	 * that each type is expected to show.
	 */
	@Test
	public void payrollRowsShowTypeDateHeaderUnreadMarkAndDecryptedAmount() throws Exception {
		PayrollListAdapter adapter = new PayrollListAdapter(app);
		// Shared fields for the rows; each row starts from new JSONObject(march.toString()), a
		// copy, because put changes the object it is called on and would otherwise carry one row's
		// values into the next.
		JSONObject march = new JSONObject().put("isread", "0").put("payRollTitle", "2016年03月份工资条")
				.put("payRollTime", "2016年03月").put("updateTime", "2016-03-15 10:00:00");
		// The second row is read (isread "1") and carries both a payRollMoney of 1.00 and a
		// groupSalaryList whose wages are 800; the third overrides the month and title to
		// February.
		adapter.setDataChanged(Arrays.asList(
				bean(PayRoll.class, new JSONObject(march.toString()).put("tu_type", "2")
						.put("payRollMoney", OfficeServer.des("5500.00", KEY))),
				bean(PayRoll.class, new JSONObject(march.toString()).put("tu_type", "10").put("isread", "1")
						.put("payRollMoney", OfficeServer.des("1.00", KEY)).put("groupSalaryList",
								new org.json.JSONArray().put(new JSONObject().put("wages", OfficeServer.des("800", KEY))))),
				bean(PayRoll.class, new JSONObject(march.toString()).put("payRollTime", "2016年02月")
						.put("payRollTitle", "2016年02月份工资条")
						.put("tu_type", "12").put("payRollMoney", OfficeServer.des("120.50", KEY)))));
		View first = adapter.getView(0, null, null);
		// The expected title ends in 工资项 while payRollTitle ends in 工资条, so the shown title is not
		// a plain copy of payRollTitle; type 2 gives the 工资项 wording.
		assertEquals("2016年03月份工资项", text(first, R.id.titleTv));
		assertEquals(R.drawable.a1_gz, resId(((ImageView) first.findViewById(R.id.money)).getDrawable()));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tvDetial).getVisibility());
		assertEquals("2016年03月", text(first, R.id.tvDetial));
		// isread "0" marks the row unread, so the tip image is expected to show.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tipImg).getVisibility());
		// Only the date part of updateTime is expected: "2016-03-15 10:00:00" shows as
		// "2016-03-15".
		assertEquals("2016-03-15", text(first, R.id.timeTv));
		// The decrypted 5500.00 keeps both decimals and gets a ￥ prefix.
		assertEquals("￥5500.00", text(first, R.id.moneyTv));

		View second = adapter.getView(1, null, null);
		// Type 10 is expected to read as 奖金项 for the same March title.
		assertEquals("2016年03月份奖金项", text(second, R.id.titleTv));
		// GONE rather than INVISIBLE: for this type the month line takes no space.
		assertEquals(View.GONE, second.findViewById(R.id.tvDetial).getVisibility());
		// A read row keeps the tip image's space (INVISIBLE), unlike the month line above, which
		// is GONE.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.tipImg).getVisibility());
		// The amount comes from the wages in groupSalaryList, 800, not from the row's own
		// payRollMoney of 1.00.
		assertEquals("￥800", text(second, R.id.moneyTv));

		View third = adapter.getView(2, null, null);
		// Type 12 reads as 报销项, and the title follows this row's February payRollTitle rather than
		// the shared March one.
		assertEquals("2016年02月份报销项", text(third, R.id.titleTv));
		assertEquals("2016年02月", text(third, R.id.tvDetial));
		// Of the three types, only this one is checked for the extra iv_01 image.
		assertEquals(View.VISIBLE, third.findViewById(R.id.iv_01).getVisibility());
		assertEquals("￥120.50", text(third, R.id.moneyTv));
	}

	/**
	 * One group with two value beans and two fields; each field row is expected to show that field
	 * summed over all value beans, looked up by the field's basisName and labelled with its
	 * salaryFieldName.
	 */
	@Test
	public void detailRowsSumEachFieldAcrossValueBeans() throws Exception {
		ItemBean_grouplist group = new ItemBean_grouplist();
		group.setGroupingName("应发");
		ArrayList<Value_ItemBean> values = new ArrayList<Value_ItemBean>();
		values.add(bean(Value_ItemBean.class, new JSONObject().put("wages", OfficeServer.des("1000", KEY))
				.put("value1", OfficeServer.des("100.5", KEY))));
		values.add(bean(Value_ItemBean.class, new JSONObject().put("wages", OfficeServer.des("2000", KEY))
				.put("value1", OfficeServer.des("200", KEY))));
		ArrayList<ItemBean_templist> fields = new ArrayList<ItemBean_templist>();
		fields.add(bean(ItemBean_templist.class, new JSONObject().put("basisName", "wages").put("salaryFieldName", "工资")));
		fields.add(bean(ItemBean_templist.class, new JSONObject().put("basisName", "value1").put("salaryFieldName", "奖金")));
		Item_ditaiAdapter adapter = new Item_ditaiAdapter(app, values, fields, group);
		// One title row for the group plus one row per field: 1 + 2 = 3.
		assertEquals(3, adapter.getCount());
		View title = adapter.getView(0, null, null);
		assertEquals("应发", text(title, R.id.tv_title));
		// The title row hides the value view and shows only the group name.
		assertEquals(View.GONE, title.findViewById(R.id.tv_content_value).getVisibility());
		View wages = adapter.getView(1, null, null);
		assertEquals("工资", text(wages, R.id.tv_content_title));
		// 1000 + 2000 = 3000; the ".0" shows the sum is formatted as a double, not passed through
		// as decrypted text.
		assertEquals("3000.0", text(wages, R.id.tv_content_value));
		// The second field, value1: 100.5 + 200 = 300.5.
		assertEquals("300.5", text(adapter.getView(2, null, null), R.id.tv_content_value));
	}

	/**
	 * MyAdapter's row paints itself, so the test lays it out, draws it onto a bitmap canvas and
	 * reads back the draw calls that ShadowCanvas recorded.
	 */
	@Test
	public void myDrawRowPaintsBackgroundTimeMoneyAndFlag() throws Exception {
		ArrayList<QuanBu_AfterBean> rows = new ArrayList<QuanBu_AfterBean>();
		// flag is true, which the last assertion expects to produce exactly one drawn circle.
		rows.add(bean(QuanBu_AfterBean.class, new JSONObject().put("background", 0xFF1E6FB8)
				.put("time", "03-15").put("money", "5500.00").put("flag", true)));
		View row = new MyAdapter(app, rows).getView(0, null, null);
		// Width fixed at 300 pixels and height left unspecified, so the row chooses its own
		// height.
		row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 300, row.getMeasuredHeight());
		// Bitmap.createBitmap throws for a height of 0, so the row must have measured a positive
		// height before the canvas is made.
		assertTrue(row.getHeight() > 0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, row.getHeight(), Bitmap.Config.ARGB_8888));
		row.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// The bean's background is expected as a whole-canvas colour fill, matched in
		// ShadowCanvas's text description of the calls.
		assertTrue(drawn.getDescription().contains("draw color " + 0xFF1E6FB8));
		assertEquals("03-15", drawn.getDrawnTextEvent(0).text);
		assertEquals("5500.00", drawn.getDrawnTextEvent(1).text);
		// The money text is expected to be drawn to the right of the time.
		assertTrue(drawn.getDrawnTextEvent(1).x > drawn.getDrawnTextEvent(0).x);
		assertEquals(1, drawn.getCirclePaintHistoryCount());
	}

	/**
	 * Each reimbursement's type number is expected to add a category in brackets to its name, and
	 * its typeState to pick the stamp set behind statues_tv; the fields sit in a nested
	 * "reimburse" object, the shape the bean reads.
	 */
	@Test
	public void expenseRowsShowTypeAndStateStamp() throws Exception {
		ExpenseAccountAdapter adapter = new ExpenseAccountAdapter(app);
		// The second row carries no createDate, and only the first row's date is checked.
		adapter.setDataChanged(Arrays.asList(
				bean(ExpenseAccountReimburseBean.class, new JSONObject().put("reimburse", new JSONObject()
						.put("reimburseType", "3").put("reimburseName", "出差").put("createDate", "2016-03-02")
						.put("typeState", "1"))),
				bean(ExpenseAccountReimburseBean.class, new JSONObject().put("reimburse", new JSONObject()
						.put("reimburseType", "1").put("reimburseName", "打车").put("typeState", "2")))));
		View first = adapter.getView(0, null, null);
		// reimburseType "3" gives 餐饮.
		assertEquals("出差(餐饮)", text(first, R.id.dbtitle));
		assertEquals("2016-03-02", text(first, R.id.dbtime));
		// typeState "1" picks yspbxd as the background.
		assertEquals(R.drawable.yspbxd, resId(first.findViewById(R.id.statues_tv).getBackground()));
		View second = adapter.getView(1, null, null);
		// reimburseType "1" gives 交通.
		assertEquals("打车(交通)", text(second, R.id.dbtitle));
		// typeState "2" picks mspbxd.
		assertEquals(R.drawable.mspbxd, resId(second.findViewById(R.id.statues_tv).getBackground()));
	}

	/**
	 * The host comes from the "ip" entry of client_preferences, so it must be saved before the
	 * adapter builds the cell's URL.
	 */
	@Test
	public void attachmentCellLoadsFromTheConfiguredServer() throws Exception {
		// commit writes synchronously, so the value is there when the adapter reads it.
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit().putString("ip", "127.0.0.1:9").commit();
		AttachmentAdapter adapter = new AttachmentAdapter(app);
		adapter.dataNotifyChange(Arrays.asList(bean(FilesBean.class, new JSONObject().put("filePath", "2016/a.png"))));
		ImageView cell = (ImageView) adapter.getView(0, null, null).findViewById(R.id.image);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(cell).startsWith("http://127.0.0.1:9/attachFiles/2016/a.png"));
		// Until the image has loaded, the cell shows the load1 placeholder.
		assertEquals(R.drawable.load1, resId(cell.getDrawable()));
	}

	/**
	 * Two chosen files, an image and a PDF, plus the add cell the adapter is expected to append
	 * after them.
	 */
	@Test
	public void chooseCellsShowImageSizeFileIconAndAddButtonLast() throws Exception {
		// The beans hold only file names; the expected size and URI both come from a file of that
		// name under SAVE_IMAGE_PATH, so it is written here first.
		File dir = new File(Constants.SAVE_IMAGE_PATH);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "photo.jpg"));
		// Only the length counts: 2048 bytes / 1024 = 2.00 KB.
		out.write(new byte[2048]);
		// Closed before the adapter reads the size, so all bytes are on disk.
		out.close();
		AttachmentBean photo = new AttachmentBean();
		photo.setFileName("photo.jpg");
		AttachmentBean doc = new AttachmentBean();
		doc.setFileName("doc.pdf");
		AttachmentChooseAdapter adapter = new AttachmentChooseAdapter(app);
		adapter.changeDataNotify(Arrays.asList(photo, doc));
		// Two files plus one add cell gives 3.
		assertEquals(3, adapter.getCount());
		View image = adapter.getView(0, null, null);
		assertEquals("photo.jpg", text(image, R.id.fileNameView));
		assertEquals("2.00KB", text(image, R.id.fileSizeView));
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) image.findViewById(R.id.fileDefaultImage))
				.startsWith("file://" + Constants.SAVE_IMAGE_PATH + "photo.jpg"));
		View file = adapter.getView(1, null, null);
		// A .pdf name gets the PDF icon as its background instead of a loaded image.
		assertEquals(R.drawable.file_pdf_icon, resId(file.findViewById(R.id.fileDefaultImage).getBackground()));
		View add = adapter.getView(2, null, null);
		// The last cell shows only the add button; the file icon and name views are GONE.
		assertEquals(View.VISIBLE, add.findViewById(R.id.addphoto).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.fileDefaultImage).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.fileNameView).getVisibility());
	}
}
