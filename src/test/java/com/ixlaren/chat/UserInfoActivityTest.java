/*
 * Tests the profile screen for the logged-in user and for another user: what it shows, and how
 * apply, report, delete and send work through the buttons and the more sheet. One test covers the
 * order in which a friend agreement and the profile load arrive. The right button becoming visible
 * is taken throughout as the sign that loading is done.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.entity.TCSession;
import com.welvatra.hx.set.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.office.OfficeServer;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivityTest extends ChatUiTest {

	/**
	 * Opens the profile for fuid, or one's own profile when fuid is null, and waits for the right
	 * button to show.
	 */
	private UserInfoActivity open(String fuid) throws Exception {
		Intent intent = new Intent(app, UserInfoActivity.class);
		if (fuid != null) {
			intent.putExtra("fuid", fuid);
		}
		UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		await(() -> activity.findViewById(R.id.right_btn).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String shown(UserInfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int visibility(UserInfoActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Takes the next activity the screen started, asserts its class and returns its intent for
	 * further checks.
	 */
	private Intent started(UserInfoActivity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the more sheet and taps the button with id. */
	private static void sheet(UserInfoActivity activity, int id) {
		activity.findViewById(R.id.right_btn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(id).performClick();
	}

	@Test
	public void ownProfileShowsTheServersRecordAndKeepsTheStoredPassword() throws Exception {
		// Registers a fresh user through the client, sets the plain password on it and saves it as
		// the login, so the screen's load can be checked to keep password and token.
		User me = Common.getThinkchatInfo().register("13900000002", "小明", "pw").mUser;
		me.password = "pw";
		Common.saveLoginResult(app, me);
		loginAs(me.uid);

		UserInfoActivity activity = open(null);
		assertEquals("小明", shown(activity, R.id.nickname));
		// With no sign set, one's own profile shows the user-sign prompt followed by an ellipsis,
		// while another user's shows the default sign.
		assertEquals(text(R.string.user_sign) + "...", shown(activity, R.id.sign));
		assertEquals(text(R.string.secret), shown(activity, R.id.sex));
		assertEquals(View.GONE, visibility(activity, R.id.applybtn));
		assertEquals(View.GONE, visibility(activity, R.id.sendbtn));
		User saved = Common.getLoginResult(app);
		assertEquals("pw", saved.password);
		assertEquals(me.mToken, saved.mToken);
		assertEquals(me.uid, Common.getUid(app));

		// On one's own profile the right button opens EditProfileActivity instead of the more
		// sheet.
		activity.findViewById(R.id.right_btn).performClick();
		started(activity, EditProfileActivity.class);
	}

	@Test
	public void anotherUsersProfileAppliesReportsDeletesAndOpensTheChat() throws Exception {
		List<String> delivered = new ArrayList<>();
		// Deliveries are recorded as recipient, type and the uid of the body's user, so the friend
		// apply reads "u2 10001 u1".
		server.setDelivery((to, body) -> delivered.add(to + " " + body.optInt("type") + " "
				+ body.optJSONObject("user").optString("uid")));
		// Only the uid is saved as the login here.
		User me = new User();
		me.uid = "u1";
		Common.saveLoginResult(app, me);

		UserInfoActivity activity = open("u2");
		assertEquals("李四", shown(activity, R.id.nickname));
		assertEquals(text(R.string.default_sign) + "...", shown(activity, R.id.sign));
		activity.findViewById(R.id.applybtn).performClick();
		await(() -> text(R.string.apply_friend_success).equals(toast()));
		assertEquals(List.of("u2 10001 u1"), delivered);

		// The friendship is made on the server before the agree broadcast, so the server's friend
		// list already includes u2 when the screen takes the broadcast and hides apply.
		server.accounts.befriend("u1", "u2");
		app.sendBroadcast(new Intent(UserInfoActivity.ACTION_AGREE_FRIEND).putExtra("uid", "u2"));
		await(() -> visibility(activity, R.id.applybtn) == View.GONE);
		// The sheet's camera button opens the report screen.
		sheet(activity, R.id.camera);
		Intent report = started(activity, FeedBackActivity.class);
		// The report goes to a separate office server whose address is stored under ip in
		// client_preferences before FeedBackActivity is built.
		OfficeServer office = new OfficeServer().start();
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit().putString("ip", office.address()).commit();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, report).setup().get();
		((EditText) feedback.findViewById(R.id.etFeedback)).setText("骚扰");
		feedback.findViewById(R.id.title_rightBtn).performClick();
		await(feedback::isFinishing);
		// The stored opinion carries type 1, the reported uid and the typed content.
		assertEquals("1 u2 骚扰", office.opinions.get(0).get("type") + " " + office.opinions.get(0).get("fuid")
				+ " " + office.opinions.get(0).get("content"));
		office.stop();

		// The sheet's gallery button deletes the friend: apply reappears, the server no longer
		// lists u2 among u1's friends, and the second delivery is a 10004 to u2.
		sheet(activity, R.id.gallery);
		await(() -> visibility(activity, R.id.applybtn) == View.VISIBLE);
		assertFalse(server.accounts.friendsOf("u1").contains("u2"));
		assertEquals("u2 10004 u1", delivered.get(1));
		activity.findViewById(R.id.right_btn).performClick();
		// With the friendship gone, the sheet no longer offers the gallery button.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.gallery).getVisibility());

		activity.findViewById(R.id.sendbtn).performClick();
		TCSession session = (TCSession) started(activity, ChatMainActivity.class).getSerializableExtra("session");
		// Sending opens ChatMainActivity with a chat type 100 session for u2.
		assertEquals(100, session.getChatType());
		assertEquals("u2", session.getFromId());
		assertEquals("李四", session.getSessionName());
	}

	@Test
	public void anAgreementBeforeTheProfileHasLoadedHidesApply() throws Exception {
		User me = new User();
		me.uid = "u1";
		Common.saveLoginResult(app, me);
		server.accounts.befriend("u1", "u2");
		UserInfoActivity activity;
		// While the lock is held the agree broadcast is sent and the main looper idled, so the
		// broadcast is handled before the profile's answer arrives.
		synchronized (server) { // the profile's answer waits until the agreement has arrived
			activity = Robolectric.buildActivity(UserInfoActivity.class,
					new Intent(app, UserInfoActivity.class).putExtra("fuid", "u2")).setup().get();
			app.sendBroadcast(new Intent(UserInfoActivity.ACTION_AGREE_FRIEND).putExtra("uid", "u2"));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the lock is released loading finishes, and apply must still be hidden after the
		// profile has loaded.
		await(() -> visibility(activity, R.id.right_btn) == View.VISIBLE);
		assertEquals(View.GONE, visibility(activity, R.id.applybtn));
	}
}
