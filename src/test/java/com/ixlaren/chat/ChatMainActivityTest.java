/*
 * Drives the conversation screen. open builds it from the session that the chat manager holds,
 * passed in the "session" extra as the session list passes it. type fills the input and presses
 * send. The tests then follow a message's send state in both the adapter and the stored page: 2
 * while sending, 1 once the chat server accepts it, 0 when it refuses. They cover a one-to-one
 * chat over XMPP, a group send, resending a failed message from its state icon once the recipient
 * exists, and the upload progress of a resent file.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gongqian.salary.R;
import com.ixlaren.chatsdk.entity.FileMessageBody;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ChatMainActivityTest extends ChatScreensTest {

	/** Opens the conversation as ChatActivity does, with the session as the list holds it. */
	static ChatMainActivity open(String fromId, int chatType) {
		// getSessionByID gives null for a session that is not stored, so each test stores a
		// message for that peer before opening.
		TCSession session = com.ixlaren.chatsdk.TCChatManager.getInstance().getSessionByID(fromId, chatType);
		Intent intent = new Intent().putExtra("session", session);
		return Robolectric.buildActivity(ChatMainActivity.class, intent).setup().get();
	}

	static ListView list(ChatMainActivity activity) {
		return (ListView) activity.findViewById(R.id.chat_list);
	}

	/**
	 * Returns the adapter's own message object, so later checks see updates to its send state and
	 * progress.
	 */
	static TCMessage item(ChatMainActivity activity, int position) {
		return (TCMessage) list(activity).getAdapter().getItem(position);
	}

	private void type(ChatMainActivity activity, String text) {
		((EditText) activity.findViewById(R.id.chat_input)).setText(text);
		activity.findViewById(R.id.chat_send_btn).performClick();
	}

	@Test
	public void oneToOneShowsBothSidesSendsATypedTextAndShowsWhatArrivesOverXmpp() throws Exception {
		// XMPP must be logged in for the later reply to reach the open screen.
		startApp();
		received("u2", "李四", "u1", "张三", 100, "在吗", 1000);
		ChatMainActivity activity = open("u2", 100);
		assertEquals("李四", ((android.widget.TextView) activity.findViewById(R.id.title_text)).getText());
		// Opening the conversation clears its unread message, leaving the total at 0.
		assertEquals(0, cm.getUnreadCount());

		type(activity, "在的");
		// The sent text shows at once as row 1, before the server answers.
		assertEquals(2, list(activity).getAdapter().getCount());
		assertEquals(2, item(activity, 1).getSendState()); // sending
		assertEquals(1, list(activity).getAdapter().getItemViewType(0)); // left
		assertEquals(0, list(activity).getAdapter().getItemViewType(1)); // right: mine
		// The send completes on a worker thread, so the state is awaited until it turns 1.
		await(() -> item(activity, 1).getSendState() == 1);
		JSONObject sent = server.messages.get(0);
		assertEquals("u1 u2 在的", sent.getString("fromid") + " " + sent.getString("toid") + " " + sent.getString("content"));
		List<TCMessage> stored = cm.getMessageListByPage("u2", 100, 1, 20);
		// The stored page is oldest first: the received text at index 0, the sent one at 1, also
		// stored with state 1.
		assertEquals(1, stored.get(1).getSendState());
		// Sending also makes the text the session's last message.
		assertEquals("在的", cm.getSessionByID("u2", 100).getTCMessage().getTextMessageBody().getContent());

		sendToMe("u2", "李四", "那走吧");
		await(() -> list(activity).getAdapter().getCount() == 3);
		assertEquals("那走吧", item(activity, 2).getTextMessageBody().getContent());
		// A message arriving while its conversation is open adds no unread count.
		assertEquals(0, cm.getUnreadCount());
	}

	@Test
	public void groupSendsAndAFailedMessageIsSentAgainFromItsIcon() throws Exception {
		// r.next takes the recorded callback of that name; its arguments come as an array, and for
		// "groups" the list sits at index 1.
		Recorder r = new Recorder() {};
		cm.createGroup("项目群", "", null, null, r);
		r.next("doComplete");
		cm.getGroupList(r);
		TCGroup group = ((List<TCGroup>) r.next("groups")[1]).get(0);
		// A stored group message gives the group a session that open can find.
		received("u2", "李四", group.getGroupID(), "项目群", 200, "开会", 1000);
		ChatMainActivity activity = open(group.getGroupID(), 200);
		type(activity, "收到");
		await(() -> item(activity, 1).getSendState() == 1);
		assertEquals(group.getGroupID(), server.messages.get(0).getString("toid"));

		// u9 has no account on the chat server yet, so sending to it fails with the toast and
		// state 0.
		received("u9", "新人", "u1", "张三", 100, "hi", 2000);
		ChatMainActivity lone = open("u9", 100);
		type(lone, "你是谁");
		await(() -> "用户不存在".equals(toast()));
		assertEquals(0, item(lone, 1).getSendState());
		ListView list = list(lone);
		// The icon belongs to one drawn row; it is visible only because the message failed.
		android.view.View icon = row(list, 1).findViewById(R.id.chat_talk_msg_sendsate);
		assertEquals(android.view.View.VISIBLE, icon.getVisibility());
		assertEquals(0, cm.getMessageListByPage("u9", 100, 1, 20).get(1).getSendState());

		// The account is added before the click, so the resend succeeds and state 1 shows in both
		// adapter and store.
		server.addUser("u9", "pw9", "新人", "h9.png");
		icon.performClick();
		await(() -> item(lone, 1).getSendState() == 1);
		assertEquals(1, cm.getMessageListByPage("u9", 100, 1, 20).get(1).getSendState());
	}

	@Test
	public void aFileSentAgainShowsItsUploadProgress() throws Exception {
		// 100000 bytes give the upload room to report progress strictly between 0 and 100, which
		// the last assertion needs.
		File doc = new File(app.getCacheDir(), "方案.doc");
		Files.write(doc.toPath(), new byte[100000]);
		TCMessage file = new TCMessage();
		file.setMessageTag("f1");
		file.setChatType(100);
		file.setFromId("u1");
		file.setToId("u2");
		file.setToName("李四");
		file.setMessageType(5);
		file.setFileMessageBody(new FileMessageBody(doc.getPath(), doc.getName(), doc.length()));
		// State 0 marks the file as failed, which shows the resend icon clicked below.
		file.setSendState(0);
		cm.addSession(file);
		ChatMainActivity activity = open("u2", 100);
		// shown is kept before the resend; the progress check reads it, so the upload updates this
		// same object.
		TCMessage shown = item(activity, 0);
		List<Integer> drawn = new ArrayList<>();
		// Each data set change redraws row 0 and records its progress bar, capturing what the user
		// would see at that step.
		list(activity).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				drawn.add(((ProgressBar) row(list(activity), 0).findViewById(R.id.file_progressbar)).getProgress());
			}
		});
		row(list(activity), 0).findViewById(R.id.chat_talk_msg_sendsate).performClick();
		await(() -> item(activity, 0).getSendState() == 1);
		assertEquals(100, shown.getFileMessageBody().getUploadProgress());
		// The list shows the recorded values when it fails; it must hold 100 and at least one
		// value in between.
		assertTrue(drawn.toString(), drawn.contains(100) && drawn.stream().anyMatch(p -> p > 0 && p < 100));
	}
}
