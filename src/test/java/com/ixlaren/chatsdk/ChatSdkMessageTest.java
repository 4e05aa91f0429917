/*
 * Checks the SDK's message path: sending each message type through the test server, how failed
 * sends are marked, how sessions and messages are kept locally, how paging stays within one
 * conversation, and file download. Messages built by message and text get a unique tag and a send
 * time that rises with each. Before each send the message is stored with addSession, as the app
 * does. Afterwards it is found again in the store by its tag.
 */
package com.ixlaren.chatsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixlaren.chatsdk.entity.FileMessageBody;
import com.ixlaren.chatsdk.entity.ImageMessageBody;
import com.ixlaren.chatsdk.entity.LocationMessageBody;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCSession;
import com.ixlaren.chatsdk.entity.TextMessageBody;
import com.ixlaren.chatsdk.entity.VoiceMessageBody;
import com.ixlaren.libs.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

public class ChatSdkMessageTest extends ChatSdkTestBase {

	/**
	 * Counter behind each message's tag and send time; it only grows within a test, so later
	 * messages get later times.
	 */
	private int tags;

	/**
	 * Builds a message with the next tag and time; the third call, say, gets tag3 and send time
	 * 3000.
	 */
	private TCMessage message(String from, String to, int chatType, int type) {
		TCMessage m = new TCMessage();
		m.setMessageTag("tag" + ++tags);
		m.setFromId(from);
		m.setToId(to);
		m.setChatType(chatType);
		m.setMessageType(type);
		m.setSendTime(1000L * tags);
		return m;
	}

	/**
	 * Message type 1 carries a text body.
	 */
	private TCMessage text(String from, String to, int chatType, String content) {
		TCMessage m = message(from, to, chatType, 1);
		m.setTextMessageBody(new TextMessageBody(content));
		return m;
	}

	/**
	 * Writes content as UTF-8 into the cache directory; lengths count bytes, so "doc" gives 3.
	 */
	private File file(String name, String content) throws Exception {
		File f = new File(app.getCacheDir(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** Stores and sends m as the app does; returns the listener's callback. */
	private Object[] send(TCMessage m, String expected) throws Exception {
		// Stored first, so that stored can find the message and its send state can be checked
		// after the callback.
		cm.addSession(m);
		Recorder r = new Recorder();
		cm.sendMessage(m, r);
		return r.next(expected);
	}

	/**
	 * Scans the first page of up to 50 messages of the conversation keyed by toId and chat type
	 * and matches on tag; returns null if not found.
	 */
	private TCMessage stored(TCMessage m) {
		for (TCMessage s : cm.getMessageListByPage(m.getToId(), m.getChatType(), 1, 50)) {
			if (s.getMessageTag().equals(m.getMessageTag())) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void sendMessageOfEachTypeReachesServerAndIsStoredSent() throws Exception {
		// Three small files serve as the voice, image and file payloads.
		File voice = file("v.amr", "voice"), image = file("p.png", "image"), doc = file("a.txt", "doc");
		TCMessage t = text("u1", "u2", 100, "你好");
		TCMessage i = message("u1", "u2", 100, 2);
		i.setImageMessageBody(new ImageMessageBody(image.getPath(), null));
		TCMessage v = message("u1", "u2", 100, 3);
		v.setVoiceMessageBody(new VoiceMessageBody(voice.getPath(), 4));
		TCMessage l = message("u1", "u2", 100, 4);
		l.setLocationMessageBody(new LocationMessageBody(31.5, 121.25, "上海"));
		TCMessage f = message("u1", "u2", 100, 5);
		f.setFileMessageBody(new FileMessageBody(doc.getPath(), "a.txt", doc.length()));
		TCMessage[] all = { t, i, v, l, f };
		for (TCMessage m : all) {
			TCMessage back = (TCMessage) send(m, "message")[1];
			assertEquals(m.getMessageTag(), back.getMessageTag());
			TCMessage s = stored(m);
			// After a successful send, the stored copy has send state 1 and read state 1.
			assertEquals(1, s.getSendState());
			assertEquals(1, s.getReadState());
		}
		// The server received the five in sending order, so index 2 is the voice, 3 the location
		// and 4 the file.
		JSONObject[] got = server.messages.toArray(new JSONObject[0]);
		assertEquals(5, got.length);
		assertEquals("你好", got[0].getString("content"));
		assertEquals("u1", got[0].getString("fromid"));
		assertEquals(4, got[2].getInt("voicetime"));
		assertEquals("上海", got[3].getString("address"));
		assertEquals(121.25, got[3].getDouble("lng"), 0);
		// filelen is the byte length of "doc", 3.
		assertEquals(3, got[4].getLong("filelen"));
		assertTrue(stored(i).getImageMessageBody().getImageUrlS().startsWith("http://127.0.0.1:"));
		// the voice file now carries the MD5 of the server's URL; the file keeps its local path
		String url = stored(v).getVoiceMessageBody().getVoiceUrl();
		// %032x over a positive BigInteger gives 32 hex digits with leading zeros kept.
		String md5 = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest(url.getBytes())));
		assertFalse(voice.exists());
		assertTrue(new File(app.getCacheDir(), md5).exists());
		// The file message's URL stays the local path, unlike the image and voice bodies.
		assertEquals(doc.getPath(), stored(f).getFileMessageBody().getFileUrl());
	}

	@Test
	public void failedSendIsMarkedFailedWithServerTimeoutOrNetworkText() throws Exception {
		// Sending to an unknown user fails with the server's code 7 and text, and the stored
		// message is marked send state 0.
		Object[] e = send(text("u1", "nobody", 100, "a"), "messageError");
		assertEquals(7, ((TCError) e[2]).errorCode);
		assertEquals("用户不存在", ((TCError) e[2]).errorMessage);
		assertEquals(0, stored((TCMessage) e[1]).getSendState());

		// With the server stopped the send fails with the timeout text.
		server.stop();
		e = send(text("u1", "u2", 100, "b"), "messageError");
		assertEquals(text(R.string.timeout), ((TCError) e[2]).errorMessage);
		assertEquals(0, stored((TCMessage) e[1]).getSendState());

		// With no active network the send fails with the network-error text instead.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		e = send(text("u1", "u2", 100, "c"), "messageError");
		assertEquals(text(R.string.network_error), ((TCError) e[2]).errorMessage);
		assertEquals(0, stored((TCMessage) e[1]).getSendState());
	}

	@Test
	public void sessionsAndMessagesAreKeptLocally() throws Exception {
		TCMessage out = text("u1", "u2", 100, "hi");
		out.setToName("李四");
		out.setToHead("h2.png");
		TCMessage in = text("u2", "u1", 100, "yo");
		in.setFromName("李四");
		in.setFromHead("h2.png");
		TCMessage group = text("u3", "g9", 200, "群消息");
		group.setToName("一群");
		// out and in share u2's session; the group message opens a second one.
		cm.addSession(out);
		cm.addSession(in);
		cm.addSession(group);

		List<TCSession> sessions = cm.getSessionList();
		assertEquals(2, sessions.size());
		TCSession s = cm.getSessionByID("u2", 100);
		assertEquals("李四", s.getSessionName());
		assertEquals("h2.png", s.getSessionHead());
		// The session's last message is in, the latest added, with its send time.
		assertEquals("yo", s.getTCMessage().getTextMessageBody().getContent());
		assertEquals(in.getSendTime(), s.getLastMessageTime());
		assertEquals(1, s.getUnreadCount());
		assertEquals("一群", cm.getSessionByID("g9", 200).getSessionName());
		// The unread total of 2 counts in and the group message; resetting u2's session drops it
		// to 1.
		assertEquals(2, cm.getUnreadCount());
		assertTrue(cm.resetUnreadCount("u2", 100));
		assertEquals(1, cm.getUnreadCount());

		assertEquals(1, cm.getUnreadMessageList("g9", 200, 0, 20).size());
		// updateMessageReadState saves the read state set on the object, after which g9 has no
		// unread messages.
		group.setReadState(1);
		assertTrue(cm.updateMessageReadState(group));
		assertEquals(0, cm.getUnreadMessageList("g9", 200, 0, 20).size());
		out.setSendState(0);
		cm.updateMessageSendState(out);
		out.setVoiceReadState(1);
		cm.updateMessageVoiceReadState(out);
		// The previous page before in's id holds only out, showing both updates were saved.
		TCMessage o = cm.getPreviousPageMessageList("u2", 100, in.getId(), 20).get(0);
		assertEquals(0, o.getSendState());
		assertEquals(1, o.getVoiceReadState());
		// getMessageList returns the messages after out's id, the first being in.
		assertEquals("yo", cm.getMessageList(out.getId(), "u2", 100, 20).get(0).getTextMessageBody().getContent());

		cm.deleteMessage(String.valueOf(out.getId()));
		assertEquals(1, cm.getMessageListByPage("u2", 100, 1, 20).size());
		// Deleting the session removes its messages too; the group session remains.
		cm.deleteSession("u2", 100);
		assertNull(cm.getSessionByID("u2", 100));
		assertEquals(0, cm.getMessageListByPage("u2", 100, 1, 20).size());
		assertEquals(1, cm.getSessionList().size());
	}

	@Test
	public void sessionKeyIsThePartyFor100AndTheGroupFor200And300() {
		// The two one-to-one messages in either direction share u2's session, while the 200 and
		// 300 messages to x make separate sessions because chat type is part of the key.
		cm.addSession(text("u1", "u2", 100, "mine"));
		cm.addSession(text("u2", "u1", 100, "theirs"));
		cm.addSession(text("u1", "x", 200, "own group message"));
		cm.addSession(text("u2", "x", 300, "discussion"));
		assertEquals(3, cm.getSessionList().size());
		assertEquals(2, cm.getMessageListByPage("u2", 100, 1, 9).size());
		assertEquals(1, cm.getMessageListByPage("x", 200, 1, 9).size());
		assertEquals(1, cm.getMessageListByPage("x", 300, 1, 9).size());
		// one's own one-to-one message is stored read; the incoming one is unread
		assertEquals(1, cm.getSessionByID("u2", 100).getUnreadCount());
	}

	@Test
	public void pagingStaysInsideTheConversation() {
		// 25 messages m1 to m25 come from u2; the one from u3 belongs to another conversation that
		// paging must leave out.
		for (int n = 1; n <= 25; n++) {
			cm.addSession(text("u2", "u1", 100, "m" + n));
		}
		cm.addSession(text("u3", "u1", 100, "other"));
		// Page 1 of size 10 holds the newest ten in ascending order, m16 to m25; page 3 holds the
		// rest, m1 to m5; page 4 is empty.
		assertArrayEquals(new String[] { "m16", "m25" }, ends(cm.getMessageListByPage("u2", 100, 1, 10)));
		assertArrayEquals(new String[] { "m1", "m5" }, ends(cm.getMessageListByPage("u2", 100, 3, 10)));
		assertEquals(0, cm.getMessageListByPage("u2", 100, 4, 10).size());
		int first = cm.getMessageListByPage("u2", 100, 1, 10).get(0).getId();
		// The page before m16's id gives m6 to m15.
		assertArrayEquals(new String[] { "m6", "m15" }, ends(cm.getPreviousPageMessageList("u2", 100, first, 10)));
		// After m16's id with a limit of 3 come m17 to m19; an id past the end gives none.
		assertArrayEquals(new String[] { "m17", "m19" }, ends(cm.getMessageList(first, "u2", 100, 3)));
		assertEquals(0, cm.getMessageList(first + 100, "u2", 100, 3).size());
	}

	/**
	 * Contents of a list's first and last message; the list must not be empty.
	 */
	private static String[] ends(List<TCMessage> list) {
		return new String[] { list.get(0).getTextMessageBody().getContent(),
				list.get(list.size() - 1).getTextMessageBody().getContent() };
	}

	@Test
	public void downloadFileSavesWhatTheServerServes() throws Exception {
		File doc = file("b.txt", "文件内容");
		TCMessage f = message("u1", "u2", 100, 5);
		f.setFileMessageBody(new FileMessageBody(doc.getPath(), "b.txt", doc.length()));
		send(f, "message");
		// The server's copy of the sent file message holds the download URL.
		String url = server.messages.get(0).getString("url");
		File target = new File(app.getFilesDir(), "RecFiles/b.txt");
		Recorder r = new Recorder();
		// A successful download reports the target path and writes the served bytes; an unknown
		// URL reports file_download_failed.
		cm.downloadFile(url, target.getPath(), r);
		assertEquals(target.getPath(), r.next("downloaded")[1]);
		assertEquals("文件内容", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
		cm.downloadFile(url + "missing", target.getPath() + "2", r);
		assertEquals(text(R.string.file_download_failed), ((TCError) r.next("onError")[1]).errorMessage);
	}
}
