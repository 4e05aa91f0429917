/*
 * Seeds four notifications of consecutive types, sees them gathered into one row with an unread
 * count of 4 in ChatActivity's session list, and opens NotifyActivity from the intent that row
 * starts. It then checks the listed texts, that opening the list marks everything read, and that
 * deleting a row updates both the store and the session row.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.welvatra.hx.haoxinchat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotifyActivityTest extends ChatScreensTest {

	@Test
	public void listsTheTextByTypeMarksThemReadAndDeletes() throws Exception {
		// The notifications carry rising times and the list shows them newest first, so expected
		// starts with the 10004 one at 4000.
		notify("n1", 10001, "u2", "李四", 1000);
		notify("n2", 10002, "u3", "王五", 2000);
		notify("n3", 10003, "u2", "李四", 3000);
		notify("n4", 10004, "u3", "王五", 4000);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		await(() -> chat.mListView.getAdapter().getCount() == 1);
		assertEquals("4", text(row(chat.mListView, 0), R.id.session_unread));
		row(chat.mListView, 0).findViewById(R.id.ll_content).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();

		NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.notify_list);
		// Each expected text is the sender's name followed by the string for its type: 10004
		// unbind, 10003 refuse, 10002 agree, 10001 apply.
		String[] expected = { "王五" + text(R.string.unbind_friendship), "李四" + text(R.string.refuse_add_friend_with_you),
				"王五" + text(R.string.agree_add_friend_with_you), "李四" + text(R.string.apply_add_friend_with_you) };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(row(list, i), R.id.notify_content));
		}
		// Opening the list marks all as read: the store's unread count is 0 and the session row's
		// badge hides.
		assertEquals(0, cm.queryNotifyUnreadCount());
		await(() -> row(chat.mListView, 0).findViewById(R.id.session_unread).getVisibility() == View.GONE);

		// Deleting the first row removes it from adapter and store; the session row then shows the
		// newest remaining text, expected[1].
		row(list, 0).findViewById(R.id.deletebtn).performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(3, cm.queryNotifyList().size());
		await(() -> expected[1].equals(text(row(chat.mListView, 0), R.id.session_content)));
	}
}
