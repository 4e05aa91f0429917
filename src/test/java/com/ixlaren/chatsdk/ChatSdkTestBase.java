/*
 * Shared setup for the chat SDK tests: before each test it drops the database helper's cached
 * instance, starts a chat server with three users, initialises the chat manager against it and
 * logs in as u1. Subclasses use cm and app directly, call loginAs to switch the current user, and
 * use Recorder to turn listener callbacks into a queue they can wait on in order. The server is
 * stopped after each test.
 */
package com.ixlaren.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.ixlaren.chatsdk.DB.TCDBHelper;
import com.ixlaren.chatsdk.Interface.FileDownloadListener;
import com.ixlaren.chatsdk.Interface.LoginListenser;
import com.ixlaren.chatsdk.Interface.TCGroupDetailListener;
import com.ixlaren.chatsdk.Interface.TCGroupListListener;
import com.ixlaren.chatsdk.Interface.TCMenberListListener;
import com.ixlaren.chatsdk.Interface.TCMessageListener;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCPageInfo;
import com.ixlaren.chatsdk.entity.TCUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.chat.ChatServer;

/** Starts the chat server stand-in with users u1, u2, u3 and the SDK pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatSdkTestBase {

	protected Application app;
	protected ChatServer server;
	protected TCChatManager cm;

	@Before
	public void startSdk() throws Exception {
		// The helper keeps its instance in a private static field; the old instance is closed
		// before the field is cleared, so the next getInstance opens a database for this test
		// rather than one tied to an earlier test's application.
		java.lang.reflect.Field helper = TCDBHelper.class.getDeclaredField("mInstance");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((TCDBHelper) helper.get(null)).close();
			helper.set(null, null); // a fresh database for each test's application
		}
		app = RuntimeEnvironment.getApplication();
		server = new ChatServer().start();
		server.addUser("u1", "pw1", "张三", "h1.png");
		server.addUser("u2", "pw2", "李四", "h2.png");
		server.addUser("u3", "pw3", "王五", "h3.png");
		// init must precede getInstance, and setLogitiscServer points the manager at the started
		// server's base URL before any login.
		TCChatManager.init(app);
		cm = TCChatManager.getInstance();
		cm.setLogitiscServer(server.baseUrl());
		loginAs("u1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in as uid; no XMPP server listens on the port, so only the uid matters here. */
	protected void loginAs(String uid) throws Exception {
		// Binding port 0 borrows a port the system reports free, and closing it at once leaves
		// nothing listening there for the login attempt.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// An empty string from loginXmpp means every argument passed its checks; the listener's
		// outcome is ignored, so login failure does not fail the test.
		assertEquals("", cm.loginXmpp("127.0.0.1", String.valueOf(port), "test", uid, "pw",
				new LoginListenser() {
					public void onLoginSuccess() {}
					public void onLoginFailed(TCError error) {}
				}));
	}

	protected String text(int id) {
		return app.getString(id);
	}

	/** Records every callback as {name, args...} in order. */
	protected static class Recorder implements TCMessageListener, TCGroupDetailListener,
			TCGroupListListener, FileDownloadListener {
		/**
		 * Unbounded queue shared by all callbacks; each entry's first element names the callback,
		 * for example a group detail arrives as {"group", g}.
		 */
		final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

		public void onError(TCError e) { events.add(new Object[] { "onError", e }); }
		/**
		 * Progress is never queued, so next cannot be asked to wait for it.
		 */
		public void onProgress(int percent) { }
		public void doComplete() { events.add(new Object[] { "doComplete" }); }
		public void doComplete(TCGroup g) { events.add(new Object[] { "group", g }); }
		public void doComplete(List<TCGroup> l) { events.add(new Object[] { "groups", l }); }
		public void doComplete(List<TCGroup> l, TCPageInfo p) { events.add(new Object[] { "groupPage", l, p }); }
		public void doComplete(TCMessage m) { events.add(new Object[] { "message", m }); }
		public void onError(TCMessage m, TCError e) { events.add(new Object[] { "messageError", m, e }); }
		public void onComplete(String path) { events.add(new Object[] { "downloaded", path }); }

		/** A member list listener reporting to the same queue. */
		public TCMenberListListener members() {
			return new TCMenberListListener() {
				// Member list errors go to the same "onError" entry as the other listeners'
				// errors, so they cannot be told apart.
				public void onError(TCError e) { Recorder.this.onError(e); }
				public void doComplete(List<TCUser> l, TCPageInfo p) { events.add(new Object[] { "members", l, p }); }
			};
		}

		/** The next callback, which must be the named one. */
		public Object[] next(String name) throws InterruptedException {
			// Waits up to 30 seconds; a timeout gives null and fails with the expected name, and a
			// callback of another name fails even if the expected one is queued behind it.
			Object[] event = events.poll(30, TimeUnit.SECONDS);
			assertNotNull("no callback, expected " + name, event);
			assertEquals(name, event[0]);
			return event;
		}
	}
}
