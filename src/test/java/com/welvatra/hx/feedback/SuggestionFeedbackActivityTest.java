/*
 * Drives the suggestion screen end to end: it types padded text, taps the title bar's right button
 * and waits for the activity to finish. It then checks the thank-you toast and the single opinion
 * the server recorded, including the device model, the SDK string and the client version.
 */
package com.welvatra.hx.feedback;

import static org.junit.Assert.*;

import android.os.Build;
import android.widget.EditText;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class SuggestionFeedbackActivityTest extends OfficeTest {
	@Test
	public void typedTextReachesServerAsProblemBack() throws Exception {
		SuggestionFeedbackActivity a = Robolectric.buildActivity(SuggestionFeedbackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.suggestion_edit)).setText("  加个导出  ");
		a.findViewById(R.id.title_rightBtn).performClick();
		await(a::isFinishing);
		assertEquals("谢谢你的宝贵意见!", toast());
		Map<String, String> got = server.opinions.get(0);
		// The spaces typed around the text are gone, so the content is trimmed before it is sent.
		assertEquals("加个导出", got.get("content"));
		assertEquals(Build.MODEL, got.get("mobileType"));
		assertEquals(Build.VERSION.SDK, got.get("systemType"));
		assertEquals("1.0", got.get("clientVersion"));
	}
}
