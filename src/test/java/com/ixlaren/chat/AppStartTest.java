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
import com.welvatra.hx.haoxinchat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import stub.office.OfficeServer;

/**
 * The app's start: the Application with the settings and saved login, then the launcher screen,
 * whose texts it prints (README: the command that starts the app).
 */
public class AppStartTest extends ChatScreensTest {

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
		OfficeServer office = new OfficeServer().start();
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit().putString("ip", office.address()).commit();
		startApp();
		assertEquals("u1 logged in to XMPP", ShadowLog.getLogsForTag("MOAApplication").get(0).msg);
		assertEquals("李四", Common.getThinkchatInfo().getUserDetail("u2").mUser.nickName);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ChatActivity.class.getName(), launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ChatActivity.class, launch).setup().get();
		sendToMe("u2", "李四", "晚上聚餐");
		await(() -> ((ChatActivity) screen).mListView.getChildCount() == 1);
		StringBuilder out = new StringBuilder();
		texts(screen.getWindow().getDecorView(), out);
		System.out.println("Launcher screen (" + launch.getComponent().getClassName() + "): " + out);
		assertTrue(out.toString().startsWith("消息 | 李四 | 晚上聚餐 | "));
		office.stop();
	}

	@Test
	public void withoutASavedLoginNothingLogsIn() throws Exception {
		app.deleteFile("chat_login_user");
		startApp();
		assertEquals("", TCChatManager.getInstance().getLoginUid());
		assertNull(TCChatManager.getInstance().mXmppManager);
	}
}
