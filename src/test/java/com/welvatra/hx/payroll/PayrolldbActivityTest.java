/*
 * Runs the payroll comparison screen with Robolectric against OfficeTest's test server. The
 * @Before fills the server with three groups, six fields and two payroll records. open passes the
 * current month's record (PASSED, nowDate 2016-03) in the intent and names another month, which
 * the activity fetches for Constants.mobile and partyId. Rows appear only after that answer, so
 * tests wait for llDetial to gain children and then read one title per group that has fields, each
 * followed by one row per field with the fetched value, the passed value and the change between
 * them.
 */
package com.welvatra.hx.payroll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.google.gson.Gson;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.payroll.activity.PayrolldbActivity;
import com.welvatra.hx.payroll.bean.PayRollSummary;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PayrolldbActivityTest extends OfficeTest {
	/**
	 * Gson accepts the single quotes here; these values are what each change is measured against:
	 * wages 5500, value1 5000, value2 300, value3 200.
	 */
	private static final String PASSED = "{'list':[{'userName':'张三','date':'2016-03','wages':5500,"
			+ "'value1':5000,'value2':300,'value3':200}]}";

	@Before
	public void payrollData() throws Exception {
		// These are static, so every test sets them again here; serverErrorToastsAndStays clears
		// mobile after this has run.
		Constants.mobile = "13800000000";
		Constants.partyId = "p1";
		group("g1", "基本信息");
		group("g2", "应发");
		group("g3", "空组");
		field("g1", "userName", "姓名");
		field("g1", "date", "月份");
		field("g2", "wages", "工资");
		field("g2", "value1", "奖金");
		field("g2", "value2", "补贴");
		field("g2", "value3", "扣款");
		// This user's February record; against PASSED, wages rises from 5000 to 5500, value1 falls
		// from 6000 to 5000, value2 stays 300 and value3 is absent.
		server.salary.payrolls.add(new JSONObject().put("userPhone", "13800000000").put("partyId", "p1")
				.put("date", "2016-02").put("userName", "张三").put("wages", 5000).put("value1", 6000)
				.put("value2", 300));
		// another member's record: 2016-01 holds none of this user's
		server.salary.payrolls.add(new JSONObject().put("userPhone", "13900000000").put("partyId", "p1")
				.put("date", "2016-01").put("wages", 1));
	}

	private void group(String id, String name) throws Exception {
		server.salary.groups.add(new JSONObject().put("salaryGroupId", id).put("groupingName", name));
	}

	private void field(String group, String basis, String label) throws Exception {
		server.salary.fields.add(new JSONObject().put("salaryGroupId", group).put("basisName", basis)
				.put("salaryFieldName", label));
	}

	private PayrolldbActivity open(String month) {
		// "nowDate" labels the passed record's month; "date" is the month to fetch and compare
		// with.
		Intent intent = new Intent().putExtra("payRollBean", new Gson().fromJson(PASSED, PayRollSummary.class))
				.putExtra("date", month).putExtra("nowDate", "2016-03");
		// setup takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(PayrolldbActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ViewGroup rowsWhenLoaded(PayrolldbActivity a) throws Exception {
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.llDetial);
		// Rows are added only after the fetch answers, so reading earlier would see an empty
		// layout.
		await(() -> rows.getChildCount() > 0);
		return rows;
	}

	@Test
	public void comparesFetchedMonthWithPassedRecord() throws Exception {
		PayrolldbActivity a = open("2016-02");
		// The labels are the Chinese month names of nowDate 2016-03 and date 2016-02.
		assertEquals("三月", text(a.getWindow().getDecorView(), R.id.nowmonthTv));
		assertEquals("二月", text(a.getWindow().getDecorView(), R.id.lastmonthTv));
		ViewGroup rows = rowsWhenLoaded(a);
		assertEquals("基本信息", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals("姓名", text(rows.getChildAt(1), R.id.payrollNameTv));
		assertEquals("张三", text(rows.getChildAt(1), R.id.payrollValueTv));
		// The month row joins the passed month and the fetched month with "/".
		assertEquals("2016-03/2016-02", text(rows.getChildAt(2), R.id.payrollValueTv));
		assertEquals("应发", ((TextView) rows.getChildAt(3)).getText().toString());
		View wages = rows.getChildAt(4);
		assertEquals("工资", text(wages, R.id.payrollNameTv));
		// payrollValueTv holds the fetched February value and payrollValuedbTv the passed March
		// one.
		assertEquals("5000", text(wages, R.id.payrollValueTv));
		assertEquals("5500", text(wages, R.id.payrollValuedbTv));
		// The change is the difference over the passed value: (5500 - 5000) / 5500 = 9.09%.
		assertEquals("9.09%", text(wages, R.id.resultTv));
	}

	@Test
	public void changeRowsAndEmptyGroup() throws Exception {
		ViewGroup rows = rowsWhenLoaded(open("2016-02"));
		// two titles and six rows: the group without fields leaves no title
		assertEquals(8, rows.getChildCount());
		// Rows 4 to 7 are wages, value1, value2 and value3, in the order the fields were added.
		TextView up = (TextView) rows.getChildAt(4).findViewById(R.id.resultTv);
		TextView down = (TextView) rows.getChildAt(5).findViewById(R.id.resultTv);
		TextView equal = (TextView) rows.getChildAt(6).findViewById(R.id.resultTv);
		TextView oneChar = (TextView) rows.getChildAt(7).findViewById(R.id.resultTv);
		// Up when the passed value is the larger one (5500 against 5000), with orange text.
		assertEquals(R.drawable.home_up, arrow(up));
		assertEquals(0xFFFE7613, up.getCurrentTextColor());
		// |5000 - 6000| / 5000 = 20.00%, with the down arrow and red text.
		assertEquals("20.00%", down.getText().toString());
		assertEquals(R.drawable.home_down, arrow(down));
		assertEquals(0xFFFF3000, down.getCurrentTextColor());
		// Equal values (300 and 300) show 0.00% and no arrow.
		assertEquals("0.00%", equal.getText().toString());
		assertNull(equal.getCompoundDrawables()[0]);
		// value3 is missing from the fetched record and shows as 0; its change is still expected
		// as 0.00% with no arrow, not as a rise from 0 to 200.
		assertEquals("0", text(rows.getChildAt(7), R.id.payrollValueTv));
		assertEquals("0.00%", oneChar.getText().toString());
		assertNull(oneChar.getCompoundDrawables()[0]);
	}

	private static int arrow(TextView tv) {
		// Index 0 of getCompoundDrawables is the left drawable, where the arrow is set.
		Drawable left = tv.getCompoundDrawables()[0];
		return shadowOf(left).getCreatedFromResId();
	}

	@Test
	public void monthWithoutRecordToastsAndCloses() throws Exception {
		PayrolldbActivity a = open("2016-01");
		// With no record for the chosen month, the screen is expected to close itself after
		// showing the toast checked next.
		await(a::isFinishing);
		assertEquals("对比的月份无数据，请重新选择", toast());
	}

	@Test
	public void serverErrorToastsAndStays() throws Exception {
		// An empty phone makes the server answer with its missing-parameter error, whose message
		// the toast repeats.
		Constants.mobile = "";
		PayrolldbActivity a = open("2016-02");
		await(() -> toast() != null);
		assertEquals("缺少参数: userPhone", toast());
		assertFalse(a.isFinishing());
	}
}
