/*
 * Checks rules that need no server: file types by extension, the message time format, emoji codes
 * turned into image spans, and reuse of one chat row across messages. The class runs under
 * Robolectric without the chat test base. The adapter is therefore built over a plain activity and
 * a fixed message list.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.gongqian.salary.R;
import com.ixlaren.chat.adapter.ChatAdapter;
import com.ixlaren.chat.adapter.EmojiUtil;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chatsdk.entity.ImageMessageBody;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.VoiceMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@Test
	public void fileTypesGoByTheExtensionWithItsDotInAnyCase() {
		// The extension includes its dot and matches in any case.
		assertTrue(FeatureFunction.isPic(".JPG") && FeatureFunction.isPic(".png"));
		assertTrue(FeatureFunction.isWord(".docx") && FeatureFunction.isExcel(".xls"));
		assertTrue(FeatureFunction.isPDF(".Pdf") && FeatureFunction.isTXT(".txt"));
		// An extension without its dot, or an empty one, matches no type.
		assertFalse(FeatureFunction.isPic("png") || FeatureFunction.isPic(""));
		assertFalse(FeatureFunction.isWord(".pdf") || FeatureFunction.isTXT(".doc"));
	}

	@Test
	public void messageTimeIsTheClockTodayAndTheDateBefore() throws Exception {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 5);
		// A time today shows only HH:mm, for example 9:05 gives "09:05"; an earlier day shows the
		// full date and time.
		assertEquals("09:05", FeatureFunction.getSecondTime(today.getTimeInMillis()));
		long before = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2014-11-15 18:30").getTime();
		assertEquals("2014-11-15 18:30", FeatureFunction.getSecondTime(before));
	}

	@Test
	public void emojiCodesWithADrawableBecomeItsImage() {
		Application app = RuntimeEnvironment.getApplication();
		// The pattern matches both codes, but only emoji_1 gets an image. The span covers indexes
		// 2 to 9: the first character at 0, the space at 1, "emoji_1" at 2 to 8. The text itself
		// is unchanged.
		String text = "好 emoji_1 emoji_999";
		Spanned shown = (Spanned) EmojiUtil.getExpressionString(app, text, "emoji_[\\d]{0,3}");
		assertEquals(text, shown.toString());
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, shown.getSpanStart(spans[0]));
		assertEquals(9, shown.getSpanEnd(spans[0]));
	}

	/**
	 * Only the sender, type and send state are set; each test adds the body it needs.
	 */
	private static TCMessage received(int type, int sendState) {
		TCMessage m = new TCMessage();
		m.setFromId("u2");
		m.setMessageType(type);
		m.setSendState(sendState);
		return m;
	}

	@Test
	public void aRecycledChatRowShowsOnlyItsOwnMessage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(activity.getCacheDir(), "p.png");
		Files.copy(new File("src/main/res/drawable/normal.png").toPath(), png.toPath());
		// Four messages are drawn in turn into one recycled row.
		TCMessage map = received(4, 1), voice = received(3, 1), failed = received(2, 0), sending = received(2, 2);
		voice.setVoiceMessageBody(new VoiceMessageBody("v.amr", 3));
		failed.setImageMessageBody(new ImageMessageBody(png.getPath(), null));
		sending.setImageMessageBody(new ImageMessageBody(png.getPath(), null));
		ChatAdapter adapter = new ChatAdapter(List.of(map, voice, failed, sending), activity, null);
		View row = adapter.getView(0, null, null);
		// Passing the row back as convertView returns the same view, so views set for the first
		// message must be reset for the next.
		assertSame(row, adapter.getView(1, row, null));
		assertEquals(View.GONE, row.findViewById(R.id.chat_talk_msg_map).getVisibility());

		adapter.getView(2, row, null);
		// With the cached bitmap cleared, the redraw must decode the file again rather than show
		// an empty photo.
		adapter.getBitmapCache().get(png.getPath()).clear(); // reclaimed under memory pressure
		adapter.getView(2, row, null);
		ImageView photo = row.findViewById(R.id.chat_talk_msg_info_msg_photo);
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
		// After the row shows the sending message, a photo click must start no activity.
		adapter.getView(3, row, null);
		photo.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
