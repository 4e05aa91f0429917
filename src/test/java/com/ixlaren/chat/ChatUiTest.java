package com.ixlaren.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.ChatSdkTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The chat server stand-in with the SDK and the account API pointed at it, logged in as u1. */
public abstract class ChatUiTest extends ChatSdkTestBase {

	@Before
	public void pointAccountsAtServer() {
		Common.getThinkchatInfo().setServer(server.baseUrl());
		Common.setUid("");
		Common.setToken("");
	}

	/** Runs the main looper until the condition holds (answers arrive from worker threads). */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// 10-second limit. Each turn sleeps 20 ms, then runs the tasks posted to the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
