/*
 * Drives the group detail screen under Robolectric from a manager's side and from a member's side.
 * It checks what the screen shows, which dialogs and screens it opens, which broadcasts it sends
 * and what the SDK's local store holds afterwards. Each test sets up its group, opens the detail
 * with openGroup, then clicks views and waits with await for asynchronous results such as toasts
 * or relabelled buttons. The last test sets up and changes the group only through posts to the
 * server's group API, so the open screen learns of each change without a broadcast from the test.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chatsdk.entity.TCSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivityTest extends GroupUiTest {

	/**
	 * Taps a row of the detail screen, then the gallery button of the latest dialog, so it only
	 * works for rows that open a sheet.
	 */
	private static void sheet(GroupDetailActivity activity, int row) {
		activity.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
	}

	/**
	 * Searches the broadcasts sent through the application from newest to oldest, so a repeated
	 * action yields its latest intent; returns null when none matches, and the callers'
	 * getStringExtra or getIntExtra would then throw NullPointerException.
	 */
	private Intent broadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void managerTogglesMessagesClearsTheRecordSendsAndDeletes() throws Exception {
		String id = makeGroup("Team", "u2");
		GroupDetailActivity activity = openGroup(id);
		assertEquals("Team", shown(activity, R.id.group_name));
		// The count reads 2 because makeGroup adds u2 to the creator u1.
		assertEquals("2" + text(R.string.person), shown(activity, R.id.menber_count));
		assertEquals("简介", shown(activity, R.id.group_description));
		assertEquals(text(R.string.delete_and_exit), shown(activity, R.id.applybtn));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.invitelayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.right_btn).getVisibility());

		// Tapping the notify row changes the message setting; the stored group's getGroupGetMsg
		// then reads 0.
		activity.findViewById(R.id.notifylayout).performClick();
		await(() -> text(R.string.operate_success).equals(toast()));
		assertEquals(0, cm.queryGroupByID(id, 200).getGroupGetMsg());

		activity.findViewById(R.id.sendbtn).performClick();
		// The chat screen receives the session as a serializable extra, with chat type 200 and the
		// group id as fromId.
		TCSession session = (TCSession) started(activity, ChatMainActivity.class).getSerializableExtra("session");
		assertEquals(200, session.getChatType());
		assertEquals(id, session.getFromId());
		assertEquals("Team", session.getSessionName());
		// The session is stored so the clear-record sheet has one to remove; afterwards
		// getSessionByID returns null and the clear-record broadcast carries the group id.
		session.setUnreadCount(0);
		cm.addSession(session);
		sheet(activity, R.id.clearlayout);
		assertNull(cm.getSessionByID(id, 200));
		assertEquals(id, broadcast("com.xizue.thinkchat.intent.action.ACTION_CLEAR_RECORD").getStringExtra("id"));

		// Re-added so that delete-and-exit can be seen to remove the session as well as the group.
		cm.addSession(session);
		sheet(activity, R.id.applybtn);
		await(activity::isFinishing);
		assertEquals(text(R.string.delete_group_success), toast());
		assertNull(cm.queryGroupByID(id, 200));
		assertNull(cm.getSessionByID(id, 200));
		// The delete-my-group broadcast carries excuteType 0; -1 is only the fallback if the extra
		// were missing.
		assertEquals(0, broadcast("com.xizue.thinchat.fragment.ACTION_DELETE_MY_GROUP").getIntExtra("excuteType", -1));
	}

	@Test
	public void memberExitsAppliesAndFollowsTheGroupsEvents() throws Exception {
		List<String> delivered = new ArrayList<>();
		// Each server delivery is recorded as recipient plus the body's type, so the later apply
		// is checked as "u1 20001".
		server.setDelivery((to, body) -> delivered.add(to + " " + body.optInt("type")));
		String id = makeGroup("Team", "u2");
		// From here the screen is seen by u2, a plain member: the bottom button reads exit and the
		// invite row is gone.
		loginAs("u2");
		GroupDetailActivity activity = openGroup(id);
		assertEquals(text(R.string.exit), shown(activity, R.id.applybtn));
		assertEquals(View.GONE, activity.findViewById(R.id.invitelayout).getVisibility());

		sheet(activity, R.id.applybtn);
		await(() -> text(R.string.exit_group_success).equals(toast()));
		// After exiting, the same button turns into apply and the send button hides.
		assertEquals(text(R.string.apply_add), shown(activity, R.id.applybtn));
		assertEquals(View.GONE, activity.findViewById(R.id.sendbtn).getVisibility());
		activity.findViewById(R.id.applybtn).performClick();
		await(() -> text(R.string.apply_group_success).equals(toast()));
		assertEquals("u1 20001", delivered.get(delivered.size() - 1));

		loginAs("u1");
		Recorder r = new Recorder() {};
		// The manager's agreement goes through the SDK as u1; the test then switches back and
		// sends the agree broadcast itself, which the open screen answers by returning to the
		// member state.
		cm.agreeAddGroup(id, "u2", r);
		r.next("doComplete");
		loginAs("u2");
		app.sendBroadcast(new Intent(GroupDetailActivity.ACTION_AGREE_ADD_GROUP).putExtra("id", id));
		await(() -> shown(activity, R.id.applybtn).equals(text(R.string.exit)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settinglayout).getVisibility());

		loginAs("u1");
		cm.kickGroupMenber(id, "u2", r);
		r.next("doComplete");
		loginAs("u2");
		// The kick broadcast carries the group under groupid, not id as the agree broadcast does.
		app.sendBroadcast(new Intent("com.xizue.thinchat.fragment.ACTION_KICK_GROUP").putExtra("groupid", id));
		await(() -> shown(activity, R.id.menber_count).equals("1" + text(R.string.person)));
		assertEquals(text(R.string.apply_add), shown(activity, R.id.applybtn));
		assertEquals(View.GONE, activity.findViewById(R.id.settinglayout).getVisibility());

		// A delete broadcast for another group comes first; the screen must then show the
		// deleted-group prompt naming this group and finish when its OK button is tapped.
		app.sendBroadcast(new Intent("com.xizue.thinchat.fragment.ACTION_DELETE_GROUP").putExtra("groupid", "other"));
		app.sendBroadcast(new Intent("com.xizue.thinchat.fragment.ACTION_DELETE_GROUP").putExtra("groupid", id));
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okbtn) != null);
		assertEquals("Team" + text(R.string.group_has_been_delete),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		assertEquals(true, activity.isFinishing());
	}

	@Test
	public void theOwnersRemovalAgreementAndDeletionArriveOverXmppAtTheOpenDetail() throws Exception {
		// Here u2 owns the group and u1 joins through direct posts to the server, so u1, still the
		// logged-in user, opens the detail as a member.
		post("/group/api/add", "uid=u2&name=Team");
		// The id is taken from the first entry of u2's group list, its only group.
		String id = post("/group/api/groupList", "uid=u2").getJSONArray("data").getJSONObject(0).getString("id");
		post("/group/api/apply", "uid=u1&groupid=" + id);
		post("/group/api/agreeApply", "uid=u2&groupid=" + id + "&fuid=u1");
		startApp();
		GroupDetailActivity activity = openGroup(id);
		assertEquals(text(R.string.exit), shown(activity, R.id.applybtn));

		// The owner removes u1 on the server and the test sends no broadcast, so the switch to
		// apply shows the removal reached the screen on its own.
		post("/group/api/remove", "uid=u2&groupid=" + id + "&fuid=u1");
		await(() -> shown(activity, R.id.applybtn).equals(text(R.string.apply_add)));
		assertEquals(View.GONE, activity.findViewById(R.id.settinglayout).getVisibility());
		activity.findViewById(R.id.applybtn).performClick();
		await(() -> text(R.string.apply_group_success).equals(toast()));
		post("/group/api/agreeApply", "uid=u2&groupid=" + id + "&fuid=u1");
		await(() -> shown(activity, R.id.applybtn).equals(text(R.string.exit)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settinglayout).getVisibility());

		// The await also checks for null, since no dialog may have been shown yet when the
		// deletion arrives.
		post("/group/api/delete", "uid=u2&groupid=" + id);
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.okbtn) != null);
		assertEquals("Team" + text(R.string.group_has_been_delete),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt)).getText().toString());
	}
}
