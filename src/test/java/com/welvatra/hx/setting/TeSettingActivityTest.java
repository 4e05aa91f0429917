/*
 * Tests the server-address settings screen: it fills its fields from client_preferences and
 * basic_info when created, and its back button checks the main address, then saves all four fields
 * and closes. A refused address shows a toast and leaves both the stored values and the screen as
 * they were.
 */
package com.welvatra.hx.setting;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.setting.activity.TeSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeSettingActivityTest extends OfficeTest {
	private TeSettingActivity open() {
		return Robolectric.buildActivity(TeSettingActivity.class).setup().get();
	}

	private static void type(TeSettingActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void showsSavedAddressesAndBackSavesThem() {
		// Saved before the activity opens, because the member field is filled when the screen is
		// created.
		app.getSharedPreferences("basic_info", Context.MODE_PRIVATE).edit().putString("partyId", "p7").commit();
		TeSettingActivity a = open();
		// The main address field shows the ip already stored for the test server.
		assertEquals(server.address(), ((EditText) a.findViewById(R.id.tosetip)).getText().toString());
		assertEquals("p7", ((EditText) a.findViewById(R.id.member_edit)).getText().toString());

		// The spaces around this address are expected to be trimmed before it is saved.
		type(a, R.id.tosetip, " 10.0.0.9:81 ");
		type(a, R.id.tosetywip, "yw:1");
		type(a, R.id.tosetmhip, "mh:2");
		type(a, R.id.member_edit, "p8");
		a.findViewById(R.id.title_leftBtnBack).performClick();

		SharedPreferences sf = app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		assertEquals("10.0.0.9:81", sf.getString("ip", null));
		assertEquals("yw:1", sf.getString("ywIp", null));
		assertEquals("mh:2", sf.getString("mhIp", null));
		assertEquals("p8", app.getSharedPreferences("basic_info", Context.MODE_PRIVATE).getString("partyId", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void chineseOrEmptyAddressIsRefusedAndNothingSaved() {
		TeSettingActivity a = open();
		type(a, R.id.tosetip, "服务器");
		a.findViewById(R.id.title_leftBtnBack).performClick();
		assertEquals("ip地址不能包含中文字符", toast());

		// An address of spaces only counts as empty.
		type(a, R.id.tosetip, "  ");
		a.findViewById(R.id.title_leftBtnBack).performClick();
		assertEquals("ip地址不能为空", toast());

		// Neither refused attempt changed the stored ip.
		assertEquals(server.address(),
				app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getString("ip", null));
		assertFalse(a.isFinishing());
	}
}
