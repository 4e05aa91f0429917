package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ixlaren.chat.adapter.EmojiUtil;
import com.ixlaren.chat.global.FeatureFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@Test
	public void fileTypesGoByTheExtensionWithItsDotInAnyCase() {
		assertTrue(FeatureFunction.isPic(".JPG") && FeatureFunction.isPic(".png"));
		assertTrue(FeatureFunction.isWord(".docx") && FeatureFunction.isExcel(".xls"));
		assertTrue(FeatureFunction.isPDF(".Pdf") && FeatureFunction.isTXT(".txt"));
		assertFalse(FeatureFunction.isPic("png") || FeatureFunction.isPic(""));
		assertFalse(FeatureFunction.isWord(".pdf") || FeatureFunction.isTXT(".doc"));
	}

	@Test
	public void messageTimeIsTheClockTodayAndTheDateBefore() throws Exception {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 5);
		assertEquals("09:05", FeatureFunction.getSecondTime(today.getTimeInMillis()));
		long before = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2014-11-15 18:30").getTime();
		assertEquals("2014-11-15 18:30", FeatureFunction.getSecondTime(before));
	}

	@Test
	public void emojiCodesWithADrawableBecomeItsImage() {
		Application app = RuntimeEnvironment.getApplication();
		String text = "好 emoji_1 emoji_999";
		Spanned shown = (Spanned) EmojiUtil.getExpressionString(app, text, "emoji_[\\d]{0,3}");
		assertEquals(text, shown.toString());
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, shown.getSpanStart(spans[0]));
		assertEquals(9, shown.getSpanEnd(spans[0]));
	}
}
