package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.TCChatManager;
import com.welvatra.hx.MOAApplication;
import com.welvatra.hx.haoxinchat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: the Application with the settings and saved login, then the launcher screen,
 * whose texts it prints (README: the command that starts the app).
 */
public class AppStartTest extends ChatScreensTest {

	private void start(String xmpp) {
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
				.putString(MOAApplication.CHAT_IP, server.baseUrl().replace("http://", "").replace("/index.php", ""))
				.putString(MOAApplication.XMPP_IP, xmpp).commit();
		Common.setUid("");
		app.onCreate(); // the start, again with these settings
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			CharSequence text = ((TextView) view).getText();
			out.append(view instanceof Button ? "[" + text + "] " : text + " | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void launcherShowsTheSessionsOfTheSavedLogin() throws Exception {
		received("u2", "李四", "u1", "张三", 100, "晚上聚餐", System.currentTimeMillis());
		start("127.0.0.1:15222");
		TCChatManager cm = TCChatManager.getInstance();
		assertEquals("u1", cm.getLoginUid());
		assertEquals("李四", Common.getThinkchatInfo().getUserDetail("u2").mUser.nickName);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ChatActivity.class.getName(), launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ChatActivity.class, launch).setup().get();
		await(() -> ((ChatActivity) screen).mListView.getChildCount() == 1);
		StringBuilder out = new StringBuilder();
		texts(screen.getWindow().getDecorView(), out);
		System.out.println("Launcher screen (" + launch.getComponent().getClassName() + "): " + out);
		assertTrue(out.toString().startsWith("消息 | 李四 | 晚上聚餐 | "));
	}

	@Test
	public void withoutASavedLoginNothingLogsIn() throws Exception {
		app.deleteFile("chat_login_user");
		start("127.0.0.1:15222");
		assertEquals("", TCChatManager.getInstance().getLoginUid());
		assertNull(TCChatManager.getInstance().mXmppManager);
	}
}
