package com.ixlaren.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.DB.TCDBHelper;
import com.ixlaren.chatsdk.DB.TCNotifyTable;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.ixlaren.chatsdk.entity.TCUser;

import android.content.Context;

import com.ixlaren.chatsdk.TCChatManager;
import com.welvatra.hx.MOAApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Logged in as u1 (张三) with a saved login; stores what would arrive over XMPP. */
public abstract class ChatScreensTest extends ChatUiTest {

	@Before
	public void saveLogin() {
		User me = new User();
		me.uid = "u1";
		me.nickName = "张三";
		me.password = "pw1";
		// This is the login startApp logs in with.
		Common.saveLoginResult(app, me);
	}

	@After
	public void logout() {
		// Ends XMPP after each test, since the manager comes from getInstance and is shared.
		TCChatManager.getInstance().logoutXmpp();
	}

	/**
	 * The app's start with the settings pointing at the chat server and prosody (stubs/prosody):
	 * a saved login (u1) logs in to XMPP; returns once prosody hands it messages.
	 */
	protected void startApp() throws Exception {
		server.useXmpp("127.0.0.1", 15222);
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
				.putString(MOAApplication.CHAT_IP, server.baseUrl().replace("http://", "").replace("/index.php", ""))
				.putString(MOAApplication.XMPP_IP, "127.0.0.1:15222").commit();
		// Cleared so onCreate logs in from the saved login.
		Common.setUid("");
		app.onCreate();
		cm = TCChatManager.getInstance();
		if (Common.getLoginResult(app) == null) {
			return;
		}
		// Wait for the login's log line.
		await(() -> !ShadowLog.getLogsForTag("MOAApplication").isEmpty());
		// prosody hands messages to the session only once it has its presence: push empty bodies
		// until the receiver logs one as ignored (the base's dead-port login logs its failure too)
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("XmppManager").stream()
				.noneMatch(item -> item.msg.startsWith("ignored")); i++) {
			server.push("u1", "{}");
			Thread.sleep(100);
		}
	}

	/** uid sends a text to u1 through the chat server, which pushes it over XMPP. */
	protected void sendToMe(String uid, String name, String text) throws Exception {
		// typechat 100 is one-to-one and typefile 1 is text. The name and text are URL-encoded.
		post("/message/api/sendMessage", "uid=" + uid + "&typechat=100&typefile=1&toid=u1&fromname="
				+ URLEncoder.encode(name, "UTF-8") + "&content=" + URLEncoder.encode(text, "UTF-8"));
	}

	/** Another user's call to the chat server (form holds its uid); returns the answer. */
	protected JSONObject post(String action, String form) throws Exception {
		// Writing the form makes this a POST. The caller must encode the values.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Stores a received text message as the XMPP receiver does. */
	protected TCMessage received(String from, String fromName, String to, String toName, int chatType,
			String text, long time) throws Exception {
		// The tag is "r" plus the time, so two messages with the same time share a tag. The head
		// is e.g. "hu2.png".
		return stored(new JSONObject().put("tag", "r" + time).put("typechat", chatType).put("typefile", 1)
				.put("fromid", from).put("fromname", fromName).put("fromhead", "h" + from + ".png")
				.put("toid", to).put("toname", toName).put("content", text).put("time", time));
	}

	protected TCMessage stored(JSONObject json) {
		TCMessage m = new TCMessage(json);
		// Stored messages count as delivered (1).
		m.setSendState(1);
		cm.addSession(m);
		return m;
	}

	protected void notify(String id, int type, String uid, String name, long time) {
		TCNotifyVo vo = new TCNotifyVo();
		vo.setNotifyID(id);
		vo.setType(type);
		vo.setUserId(uid);
		TCUser user = new TCUser();
		user.setUid(uid);
		user.setName(name);
		vo.setUser(user);
		vo.setTime(time);
		// Written straight into the notify table, as an arrived notification would be.
		new TCNotifyTable(TCDBHelper.getInstance(app).getWritableDatabase()).insert(vo);
	}

	/** Row position of the list as the adapter draws it. */
	protected static View row(ListView list, int position) {
		// Draws a fresh view from the adapter's current data, not the row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
