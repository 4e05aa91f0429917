/*
 * Tests the notice list, which reads the user id from the basic_info preferences and loads notices
 * from the server. Two notices are registered before each test; the second one appears in row 0,
 * and tapping a row starts the detail screen with its id, title, time and publisher. Stopping the
 * server then shows that the list is kept per user.
 */
package com.welvatra.hx.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeActivityTest extends OfficeTest {
	@Before
	public void notices() throws Exception {
		server.announce.announces.put("n1", new JSONObject().put("title", "放假通知")
				.put("startTime", "2016-03-01").put("releaseName", "办公室"));
		server.announce.announces.put("n2", new JSONObject().put("title", "会议通知")
				.put("startTime", "2016-03-05").put("releaseName", "人事处"));
	}

	private ListView open(String userId) {
		// commit writes synchronously, so the activity built next sees this user.
		app.getSharedPreferences("basic_info", 0).edit().putString("userID", userId).commit();
		return (ListView) Robolectric.buildActivity(NoticeActivity.class).setup().get()
				.findViewById(R.id.notice_list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsNoticesAndTapOpensOne() throws Exception {
		ListView list = open("u1");
		await(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("会议通知", text(row, R.id.notice_item_title));
		assertEquals("2016-03-05", text(row, R.id.notice_item_time));
		assertEquals("人事处", text(row, R.id.notice_item_name));

		// The tap passes the row's fields to the detail screen as extras.
		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf((NoticeActivity) list.getContext()).getNextStartedActivity();
		assertEquals(NoticeIntroActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("n2", intent.getStringExtra("noticeId"));
		assertEquals("会议通知", intent.getStringExtra("title"));
		assertEquals("2016-03-05", intent.getStringExtra("time"));
		assertEquals("人事处", intent.getStringExtra("name"));
	}

	@Test
	public void listIsKeptForItsUser() throws Exception {
		ListView first = open("u1");
		await(() -> first.getAdapter().getCount() == 2);
		// With the server stopped the counts are read at once: u1 gets its two stored notices and
		// u2 gets none.
		server.stop();
		assertEquals(2, open("u1").getAdapter().getCount());
		assertEquals(0, open("u2").getAdapter().getCount());
	}
}
