package com.ixlaren.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixlaren.chatsdk.Interface.LoginListenser;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.ixlaren.chatsdk.entity.TextMessageBody;
import com.ixlaren.chatsdk.service.XmppManager;
import com.ixlaren.libs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Needs prosody with stubs/prosody/prosody.cfg.lua (stubs/prosody/start.sh). */
public class ChatSdkXmppTest extends ChatSdkTestBase {

	private static final String HOST = "127.0.0.1", PORT = "15222";

	private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
	private final List<TCChatManager> loggedIn = new ArrayList<TCChatManager>();

	/** Reports "ok" or the TCError to the queue. */
	private static class Login implements LoginListenser {
		final BlockingQueue<Object> outcome = new LinkedBlockingQueue<Object>();

		public void onLoginSuccess() { outcome.add("ok"); }
		public void onLoginFailed(TCError error) { outcome.add(error); }

		Object next() throws InterruptedException {
			return outcome.poll(30, TimeUnit.SECONDS);
		}
	}

	@Before
	public void useXmpp() throws Exception {
		server.useXmpp(HOST, Integer.parseInt(PORT));
	}

	@After
	public void logout() {
		for (TCChatManager manager : loggedIn) {
			manager.logoutXmpp();
		}
	}

	/** Logs manager in over XMPP and sends what it receives to the received queue. */
	private void xmppLogin(TCChatManager manager, String uid, String password) throws Exception {
		Login login = new Login();
		assertEquals("", manager.loginXmpp(HOST, PORT, "phone", uid, password, login));
		assertEquals("ok", login.next());
		// prosody hands a message to the new session only once it has taken the session's
		// presence: push empty bodies until one is received, then forget them
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("XmppManager").isEmpty(); i++) {
			server.push(uid, "{}");
			Thread.sleep(100);
		}
		ShadowLog.clear();
		loggedIn.add(manager);
		manager.setNotifyMessageListener(received::add);
		manager.setNotifyListener(received::add);
	}

	private Object next() throws InterruptedException {
		return received.poll(30, TimeUnit.SECONDS);
	}

	@Test
	public void loginXmppChecksEachArgumentThenLogsInToProsody() throws Exception {
		Login login = new Login();
		assertEquals(text(R.string.please_input_uid), cm.loginXmpp(null, null, null, "", null, null));
		assertEquals(text(R.string.please_input_host), cm.loginXmpp("", PORT, "r", "u2", "pw2", login));
		assertEquals(text(R.string.please_input_port), cm.loginXmpp(HOST, "", "r", "u2", "pw2", login));
		assertEquals(text(R.string.please_input_resourcename), cm.loginXmpp(HOST, PORT, "", "u2", "pw2", login));
		assertEquals(text(R.string.please_input_password), cm.loginXmpp(HOST, PORT, "r", "u2", "", login));
		assertEquals(text(R.string.please_input_listener), cm.loginXmpp(HOST, PORT, "r", "u2", "pw2", null));

		assertEquals("", cm.loginXmpp(HOST, PORT, "r", "u2", "wrong", login));
		assertTrue(login.next() instanceof TCError);
		assertSame(login, cm.getLoginListenser());
		cm.setXmppPwd("pw2");
		cm.mXmppManager.connect();
		assertEquals("ok", login.next());
		loggedIn.add(cm);
		cm.setNotifyMessageListener(received::add);
		cm.logoutXmpp();
		server.push("u2", "{\"typechat\":100,\"typefile\":1,\"fromid\":\"u1\",\"toid\":\"u2\",\"content\":\"x\"}");
		assertNull(received.poll(2, TimeUnit.SECONDS));
	}

	@Test
	public void receivedMessageAndNotificationsAreStoredAndHandedOn() throws Exception {
		xmppLogin(cm, "u2", "pw2");
		server.push("u2", "{\"id\":\"m1\",\"typechat\":100,\"typefile\":1,\"fromid\":\"u1\","
				+ "\"fromname\":\"张三\",\"toid\":\"u2\",\"content\":\"你好\",\"time\":5}");
		assertEquals("你好", ((TCMessage) next()).getTextMessageBody().getContent());
		assertEquals("张三", cm.getSessionByID("u1", 100).getSessionName());
		assertEquals(1, cm.getSessionByID("u1", 100).getUnreadCount());
		assertEquals(XmppManager.UPDATE_COUNT_ACTION,
				shadowOf(app).getBroadcastIntents().get(0).getAction());

		String friend = "{\"type\":10001,\"user\":{\"uid\":\"u1\",\"name\":\"张三\"},";
		server.push("u2", friend + "\"id\":\"n1\",\"time\":10}");
		server.push("u2", friend + "\"id\":\"n2\",\"time\":20}");
		server.push("u2", "{\"id\":\"n3\",\"type\":20004,\"time\":30,\"user\":{\"uid\":\"u1\"},"
				+ "\"room\":{\"id\":\"g1\",\"name\":\"一群\"}}");
		assertEquals("n1", ((TCNotifyVo) next()).getNotifyID());
		assertEquals("n2", ((TCNotifyVo) next()).getNotifyID());
		assertEquals("一群", ((TCNotifyVo) next()).getRoom().getGroupName());
		// n2 replaced the unprocessed request n1 of the same user
		assertEquals(2, cm.queryNotifyList().size());
		assertEquals("一群", cm.queryNewNotify().getRoom().getGroupName());
		TCNotifyVo request = new TCNotifyVo();
		request.setUserId("u1");
		request.setType(10001);
		assertEquals("张三", cm.queryNotify(request).getUser().getName());
	}

	@Test
	public void otherBodiesAreLoggedAndIgnoredAndUnknownSessionsAreCreated() throws Exception {
		xmppLogin(cm, "u2", "pw2");
		server.push("u2", "hello");
		server.push("u2", "{\"x\":1}");
		server.push("u2", "{\"typechat\":200,\"typefile\":1,\"fromid\":\"u3\",\"toid\":\"g5\","
				+ "\"toname\":\"五群\",\"content\":\"c\"}");
		assertEquals("c", ((TCMessage) next()).getTextMessageBody().getContent());
		int ignored = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmppManager")) {
			ignored += item.msg.startsWith("ignored") ? 1 : 0;
		}
		assertEquals(2, ignored);
		assertEquals(1, cm.getSessionList().size());
		assertEquals("五群", cm.getSessionByID("g5", 200).getSessionName());
		assertNull(cm.queryNotifyList());
	}

	@Test
	public void messageFromAReachesBThroughTheChatServer() throws Exception {
		TCChatManager b = cm;
		xmppLogin(b, "u2", "pw2");
		TCChatManager.init(app);
		TCChatManager a = TCChatManager.getInstance();
		a.setLogitiscServer(server.baseUrl());
		BlockingQueue<Object> toA = new LinkedBlockingQueue<Object>();
		xmppLogin(a, "u1", "pw1");
		a.setNotifyMessageListener(toA::add);

		Recorder r = new Recorder();
		a.createTempChat("三人", "u2,u3", r);
		String chat = ((TCGroup) r.next("group")[1]).getGroupID();
		for (Object[] to : new Object[][] { { "u2", 100 }, { chat, 300 } }) {
			TCMessage m = new TCMessage();
			m.setFromId("u1");
			m.setToId((String) to[0]);
			m.setChatType((Integer) to[1]);
			m.setMessageType(1);
			m.setTextMessageBody(new TextMessageBody("to " + to[0]));
			a.sendMessage(m, r);
			r.next("message");
			assertEquals("to " + to[0], ((TCMessage) next()).getTextMessageBody().getContent());
		}
		assertEquals(1, b.getSessionByID("u1", 100).getUnreadCount());
		assertEquals(1, b.getSessionByID(chat, 300).getUnreadCount());
		assertNull(toA.poll(1, TimeUnit.SECONDS));
	}
}
