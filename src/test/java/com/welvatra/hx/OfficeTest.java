package com.welvatra.hx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.office.OfficeServer;

/** Office tests: the stand-in server on a free port, the app's "ip" setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class OfficeTest {
	protected OfficeServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The database singleton is cleared before anything opens it for this test's application.
		freshDatabase();
		server = new OfficeServer().start();
		// commit() writes synchronously, so the "ip" setting is in place before the test reads it.
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
				.putString("ip", server.address()).commit();
	}

	/** The office database opens anew for each test's application. */
	public static void freshDatabase() throws Exception {
		Field helper = com.welvatra.hx.common.DatabaseHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		// Only the reference is cleared; the next getInstance opens the database for the current
		// application.
		helper.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Deadline of 10 seconds. Each round idles the main looper so that replies posted from
		// other threads are run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail() throws, which ends the loop.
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
