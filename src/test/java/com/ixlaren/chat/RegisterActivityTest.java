/*
 * Fills and submits RegisterActivity under Robolectric. It checks that a valid registration
 * finishes with RESULT_OK and saves the login through Common, that the saved credentials log in
 * over XMPP and that a repeated phone number is refused. It also checks that each field check
 * shows its own toast without saving a login.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.gongqian.salary.R;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.ixlaren.chatsdk.Interface.LoginListenser;
import com.ixlaren.chatsdk.entity.TCError;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RegisterActivityTest extends ChatUiTest {

	/**
	 * Builds a fresh screen per call and types the fields in the order phone, nickname, password,
	 * confirm; at least four values are needed, and a fifth, such as the expected toast in
	 * eachCheckShowsItsToast, is ignored.
	 */
	private RegisterActivity submit(String... fields) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		int[] ids = { R.id.phone, R.id.nickname, R.id.password, R.id.confirm_password };
		for (int i = 0; i < ids.length; i++) {
			((EditText) activity.findViewById(ids[i])).setText(fields[i]);
		}
		activity.findViewById(R.id.registerbtn).performClick();
		return activity;
	}

	@Test
	public void registeringKeepsTheLoginAndReturnsOk() throws Exception {
		// The later loginXmpp call uses this same host and port.
		server.useXmpp("127.0.0.1", 15222);
		RegisterActivity activity = submit("13800000001", " 小明 ", "secret", "secret");
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		User saved = Common.getLoginResult(app);
		// The nickname typed with surrounding spaces is saved trimmed.
		assertEquals("小明", saved.nickName);
		assertEquals("secret", saved.password);
		assertEquals(saved.uid, Common.getUid(app));
		// the new user's XMPP account on prosody takes the kept login
		BlockingQueue<String> login = new LinkedBlockingQueue<>();
		// The listener's result is handed over through a blocking queue polled for up to 30
		// seconds; a failure queues its message, which then fails the comparison with ok.
		cm.loginXmpp("127.0.0.1", "15222", "phone", saved.uid, saved.password, new LoginListenser() {
			public void onLoginSuccess() {
				login.add("ok");
			}

			public void onLoginFailed(TCError error) {
				login.add(error.errorMessage);
			}
		});
		assertEquals("ok", login.poll(30, TimeUnit.SECONDS));
		cm.logoutXmpp();
		// The token saved by registration is still in place after the XMPP login and logout.
		assertEquals(saved.mToken, Common.getToken(app));

		RegisterActivity again = submit("13800000001", "小红", "pw", "pw");
		// A second registration with the same phone gets the server's already-registered text, and
		// the screen stays open.
		await(() -> "该手机号已注册".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void eachCheckShowsItsToast() {
		String input = text(R.string.please_input);
		String[][] cases = {
				{ "", "小明", "pw", "pw", input + text(R.string.mobile_phone) },
				{ "1380000000", "小明", "pw", "pw", text(R.string.please_input_correct_mobile_phone) },
				{ "13800000001", " ", "pw", "pw", input + text(R.string.nickname) },
				{ "13800000001", "小明", "", "", input + text(R.string.password) },
				{ "13800000001", "小明", "pw", "pw2", text(R.string.confirm_password_error) } };
		for (String[] c : cases) {
			RegisterActivity activity = submit(c);
			assertEquals(c[4], toast());
			assertFalse(activity.isFinishing());
		}
		// None of the refused submissions saved a login.
		assertNull(Common.getLoginResult(app));
	}
}
