/*
 * Checks the session list screen against sessions and notifications stored directly through the
 * chat manager. Each test stores data with received, notify or addSession, and only then calls
 * open, which builds the activity and waits for the expected row count. tap clicks a view in a
 * freshly drawn row and returns the intent that click started. The tests cover row order and
 * content, the screen each kind of row opens, deleting a session, reloading on
 * UPDATE_COUNT_ACTION, a friend application arriving over XMPP, and releasing the receiver on
 * destroy.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.ixlaren.chatsdk.entity.TCSession;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.filecabinet.activity.FileListActivity;
import com.welvatra.hx.haoxinchat.ChatActivity;
import com.welvatra.hx.notice.NoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatActivityTest extends ChatScreensTest {

	/**
	 * The adapter fills after setup, so the count is awaited on the main looper; a wrong expected
	 * count ends in a timeout failure.
	 */
	private ChatActivity open(int rows) throws Exception {
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
		await(() -> activity.mListView.getAdapter().getCount() == rows);
		return activity;
	}

	/**
	 * row draws a new view from the adapter, so the click reaches the listener bound to that
	 * position; getNextStartedActivity pops the intent, so each tap sees only its own, or null.
	 */
	private Intent tap(ChatActivity activity, int position, int id) {
		row(activity.mListView, position).findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sessionsNewestFirstWithTheSystemRowAndEachKindOpensItsScreen() throws Exception {
		// The messages from u2 at 1000 and 4000 form one session with 2 unread and the text of the
		// later one. The group message at 3000 and the notification at 2000 follow, giving rows
		// u2, group, system.
		received("u2", "李四", "u1", "张三", 100, "在吗", 1000);
		received("u2", "李四", "u1", "张三", 100, "好的", 4000);
		received("u3", "王五", "g1", "项目群", 200, "开会", 3000);
		// The notification goes to its own table, not to a session, and appears as the system row
		// carrying u3's name.
		notify("n1", 10001, "u3", "王五", 2000);
		TCSession cabinet = new TCSession();
		cabinet.setFromId("cab");
		cabinet.setChatType(100);
		cabinet.setSessionName("文件柜提醒");
		cabinet.setSessionHead("http://example.org/cab.png");
		cm.addSession(cabinet);
		TCSession notice = new TCSession();
		notice.setFromId("notice");
		notice.setChatType(100);
		notice.setSessionName("通知公告提醒");
		cm.addSession(notice);

		// Five rows: the two chat sessions, the system row and the two sessions that hold no
		// message.
		ChatActivity activity = open(5);
		ListView list = activity.mListView;
		View first = row(list, 0);
		assertEquals("李四", text(first, R.id.session_name));
		assertEquals("好的", text(first, R.id.session_content));
		assertEquals("2", text(first, R.id.session_unread));
		// The head is Constants.IM_HEAD_ADDRESS plus the "h"+uid+".png" name that received stores,
		// and the row keeps it in the view's tag.
		assertEquals(Constants.IM_HEAD_ADDRESS + "hu2.png", first.findViewById(R.id.session_head).getTag());
		assertEquals("项目群", text(row(list, 1), R.id.session_name));
		View system = row(list, 2);
		assertEquals(text(R.string.system_info), text(system, R.id.session_name));
		assertEquals("王五" + text(R.string.apply_add_friend_with_you), text(system, R.id.session_content));
		assertEquals("1", text(system, R.id.session_unread));
		// sessions without messages sort last, a head that is already a URL keeps it
		assertEquals("http://example.org/cab.png", activity.mSessionList.get(3).getSessionHead());

		// The first row's intent carries its session, so the opened conversation is u2's.
		TCSession opened = (TCSession) tap(activity, 0, R.id.ll_content).getSerializableExtra("session");
		assertEquals("u2", opened.getFromId());
		assertEquals(ChatMainActivity.class.getName(), tap(activity, 1, R.id.ll_content).getComponent().getClassName());
		Intent notify = tap(activity, 2, R.id.ll_content);
		assertEquals(NotifyActivity.class.getName(), notify.getComponent().getClassName());
		Intent files = tap(activity, 3, R.id.ll_content);
		assertEquals(FileListActivity.class.getName(), files.getComponent().getClassName());
		// The cabinet row passes shareType "2" to the file list.
		assertEquals("2", files.getStringExtra("shareType"));
		Intent notices = tap(activity, 4, R.id.ll_content);
		assertEquals(NoticeActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("通知公告提醒", ((TCSession) notices.getSerializableExtra("session")).getSessionName());
	}

	@Test
	public void deleteRemovesTheSessionAndItsMessagesAndTheBroadcastReloads() throws Exception {
		received("u2", "李四", "u1", "张三", 100, "在吗", 1000);
		received("u3", "王五", "u1", "张三", 100, "你好", 2000);
		ChatActivity activity = open(2);

		// Newest first puts u3 (2000) at row 0 and u2 (1000) at row 1, so this deletes u2's
		// session and its stored messages.
		tap(activity, 1, R.id.deletebtn);
		assertEquals(1, activity.mListView.getAdapter().getCount());
		assertNull(cm.getSessionByID("u2", 100));
		assertTrue(cm.getMessageListByPage("u2", 100, 1, 20).isEmpty());

		// The new message is stored without telling the screen; only the broadcast below makes it
		// reload, putting u2 first at 3000.
		received("u2", "李四", "u1", "张三", 100, "又来了", 3000);
		app.sendBroadcast(new Intent(ChatActivity.UPDATE_COUNT_ACTION));
		await(() -> activity.mListView.getAdapter().getCount() == 2);
		assertEquals("又来了", text(row(activity.mListView, 0), R.id.session_content));
	}

	@Test
	public void aFriendApplicationArrivingShowsTheSystemRowOnTheOpenList() throws Exception {
		// startApp logs u1 in to XMPP, which is how the application from u3 reaches the open list.
		startApp();
		ChatActivity activity = open(0);
		post("/user/api/applyFriend", "uid=u3&fuid=u1");
		await(() -> activity.mListView.getAdapter().getCount() == 1);
		View system = row(activity.mListView, 0);
		assertEquals(text(R.string.system_info), text(system, R.id.session_name));
		assertEquals("王五" + text(R.string.apply_add_friend_with_you), text(system, R.id.session_content));
		assertEquals("1", text(system, R.id.session_unread));
	}

	@Test
	public void aClosedListStopsListening() {
		// After destroy, no receiver may remain for UPDATE_COUNT_ACTION.
		Robolectric.buildActivity(ChatActivity.class).setup().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ChatActivity.UPDATE_COUNT_ACTION)).isEmpty());
	}
}
