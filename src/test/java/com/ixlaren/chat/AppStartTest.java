/*
 * Starts the application from its saved state and checks three things: what the launcher screen
 * shows, what the file cabinet reminder opens, and what feedback sends. Before each test,
 * saveOfficeLogin starts a local office server, stores its address under "ip" and saves an office
 * user; stopOffice shuts that server down afterwards. The chat login u1 is saved by
 * ChatScreensTest. startApp must run before any screen is built, because it recreates the
 * application and logs in to XMPP. The last test removes the saved chat login first and checks
 * that nobody logs in.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.TCChatManager;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.filecabinet.FileListActivityTest;
import com.welvatra.hx.filecabinet.activity.FileListActivity;
import com.welvatra.hx.haoxinchat.ChatActivity;
import com.welvatra.hx.set.FeedBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import stub.office.OfficeServer;

/**
 * The app's start: the Application with the settings and saved logins, then the launcher screen,
 * whose texts it prints (README: the command that starts the app).
 */
public class AppStartTest extends ChatScreensTest {

	/**
	 * Walks the view tree depth-first in child order and appends the text of every shown,
	 * non-empty TextView.
	 */
	private static void texts(View view, StringBuilder out) {
		// isShown is false for a view hidden itself or through any ancestor, so only visible texts
		// reach the output.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			CharSequence text = ((TextView) view).getText();
			// Button is a TextView too, so it is tested here to pick the bracket form: a button
			// "OK" adds "[OK] ", while a label "hi" adds "hi | ".
			out.append(view instanceof Button ? "[" + text + "] " : text + " | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * A new server is started for each test in saveOfficeLogin and stopped in stopOffice.
	 */
	private OfficeServer office;

	/** The office server in the "ip" setting and a saved office login, as the notice and settings screens keep it. */
	@Before
	public void saveOfficeLogin() throws Exception {
		OfficeTest.freshDatabase();
		office = new OfficeServer().start();
		// commit writes synchronously, so the "ip" setting is stored before startApp recreates the
		// application that reads it.
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit().putString("ip", office.address()).commit();
		// These "basic_info" values are the saved office login; the second test expects the mobile
		// and partyId back in the feedback the server records.
		app.getSharedPreferences("basic_info", Context.MODE_PRIVATE).edit().putString("userID", "o7")
				.putString("partyId", "p7").putString("mobile", "13800000007").commit();
	}

	@After
	public void stopOffice() {
		office.stop();
	}

	@Test
	public void launcherShowsTheSessionsOfTheSavedLogin() throws Exception {
		// With the saved login u1, startApp returns only after a "MOAApplication" log entry
		// exists, so get(0) below cannot fail for lack of entries.
		startApp();
		assertEquals("u1 logged in to XMPP", ShadowLog.getLogsForTag("MOAApplication").get(0).msg);
		assertEquals("李四", Common.getThinkchatInfo().getUserDetail("u2").mUser.nickName);

		// The launch intent resolves the launcher activity declared for the package; the next line
		// pins it to ChatActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ChatActivity.class.getName(), launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ChatActivity.class, launch).setup().get();
		sendToMe("u2", "李四", "晚上聚餐");
		// The message arrives on the XMPP thread, so await idles the main looper until the list
		// draws one row.
		await(() -> ((ChatActivity) screen).mListView.getChildCount() == 1);
		StringBuilder out = new StringBuilder();
		texts(screen.getWindow().getDecorView(), out);
		System.out.println("Launcher screen (" + launch.getComponent().getClassName() + "): " + out);
		// texts runs in tree order, so the first visible label comes first, then the new session's
		// name and its content.
		assertTrue(out.toString().startsWith("消息 | 李四 | 晚上聚餐 | "));
	}

	@Test
	public void cabinetReminderOpensTheSavedOfficeUsersSharedFilesAndFeedbackCarriesTheirPhone() throws Exception {
		FileListActivityTest.embeddable();
		// The share is addressed to "o7", the userID saved in saveOfficeLogin, which ties the
		// listed files to the saved office user.
		office.fileCabinet.shares.add(new JSONObject().put("id", "s1").put("toUserId", "o7")
				.put("shareUserName", "李四").put("file", new JSONArray().put(FileListActivityTest.file("f7", "预算.xls", "8"))));
		// The chat server must know the sender "fc" before sendToMe can post from it; that session
		// is the row tapped below.
		server.addUser("fc", "pwfc", "文件柜提醒", "hfc.png");
		startApp();
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class).setup().get();
		sendToMe("fc", "文件柜提醒", "李四向你共享了文件");
		await(() -> screen.mListView.getChildCount() == 1);
		// Under Robolectric the click only records the started intent, so the test builds
		// FileListActivity from it by hand.
		row(screen.mListView, 0).findViewById(R.id.ll_content).performClick();
		Intent cabinet = shadowOf(screen).getNextStartedActivity();
		FileListActivity files = Robolectric.buildActivity(FileListActivity.class, cabinet).setup().get();
		await(() -> FileListActivityTest.list(files).getCount() == 1);
		assertEquals("预算.xls", text(row(FileListActivityTest.list(files), 0), R.id.file_Name));

		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.etFeedback)).setText("好用");
		feedback.findViewById(R.id.title_rightBtn).performClick();
		// The feedback screen is awaited until it finishes before reading office.opinions, so the
		// recorded opinion is there when checked.
		await(feedback::isFinishing);
		assertEquals("13800000007 p7", office.opinions.get(0).get("phone") + " " + office.opinions.get(0).get("partyId"));
	}

	@Test
	public void withoutASavedLoginNothingLogsIn() throws Exception {
		// With the saved chat login file deleted, the checks below expect an empty login uid and
		// no XMPP manager after start.
		app.deleteFile("chat_login_user");
		startApp();
		assertEquals("", TCChatManager.getInstance().getLoginUid());
		assertNull(TCChatManager.getInstance().mXmppManager);
	}
}
