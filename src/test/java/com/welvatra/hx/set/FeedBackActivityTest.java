/*
 * Tests the feedback screen: send opens it, types the text and taps the title bar's right button,
 * and OfficeTest's server keeps each posted form as a map in server.opinions.
 */
package com.welvatra.hx.set;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class FeedBackActivityTest extends OfficeTest {
	private FeedBackActivity send(String text) {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etFeedback)).setText(text);
		a.findViewById(R.id.title_rightBtn).performClick();
		return a;
	}

	@Test
	public void typedOpinionReachesServerAndScreenCloses() throws Exception {
		// Static values from which the posted phone and partyId fields are taken.
		Constants.mobile = "13800000000";
		Constants.partyId = "p1";
		FeedBackActivity a = send("工资条很好用");
		// The screen finishes only after the server answers, so the test waits for it.
		await(a::isFinishing);
		assertEquals("反馈成功", toast());
		Map<String, String> got = server.opinions.get(0);
		assertEquals("13800000000", got.get("phone"));
		assertEquals("工资条很好用", got.get("content"));
		assertEquals("android", got.get("client"));
		assertEquals("p1", got.get("partyId"));
	}

	@Test
	public void emptyOpinionIsRefused() {
		FeedBackActivity a = send("");
		// The empty text is refused before any request, so the toast is there at once and nothing
		// reaches the server.
		assertEquals("意见不能为空", toast());
		assertFalse(a.isFinishing());
		assertTrue(server.opinions.isEmpty());
	}

	@Test
	public void serverErrorKeepsScreenOpen() throws Exception {
		// With the server stopped the request fails; the screen shows 网络异常 and stays open.
		server.stop();
		FeedBackActivity a = send("hello");
		await(() -> "网络异常".equals(toast()));
		assertFalse(a.isFinishing());
	}
}
