/*
 * Opens the invite screen for a group whose members are passed as a comma-separated uids extra. It
 * checks how the screen lists u1's friends under sort-key headers and that it checks the members'
 * rows. It also checks how a refresh broadcast updates the members, and that inviting sends one
 * delivery, to the only friend newly chosen.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.adapter.FriendAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteUserListActivityTest extends GroupUiTest {

	/**
	 * Reads the check box of the row at position, through the base class's row helper.
	 */
	private static boolean checked(ListView list, int position) {
		return ((CheckBox) row(list, position).findViewById(R.id.checkperson)).isChecked();
	}

	@Test
	public void listsTheFriendsByTheirSortKeysWithTheMembersCheckedAndInvitesTheChecked() throws Exception {
		// Users a1 and b1 are added so the three friends fall under the headers A, B and #, with
		// u2 under #.
		server.addUser("a1", "pa", "amy", "");
		server.addUser("b1", "pb", "Bob", "");
		for (String friend : new String[] { "u2", "b1", "a1" }) {
			server.accounts.befriend("u1", friend);
		}
		List<String> delivered = new ArrayList<>();
		server.setDelivery((to, body) -> delivered.add(to + " " + body.optInt("type")));
		String id = makeGroup("Team", "u2");
		Intent intent = new Intent(app, InviteUserListActivity.class).putExtra("groupid", id).putExtra("uids", "u1,u2");
		InviteUserListActivity activity = start(InviteUserListActivity.class, intent);
		ListView list = (ListView) activity.findViewById(R.id.friend_list);
		await(() -> list.getAdapter().getCount() == 3);
		// getSortKey maps each header to the first position it appears at: A at 0, B at 1, # at 2.
		assertEquals(Map.of("A", 0, "B", 1, "#", 2), ((FriendAdapter) list.getAdapter()).getSortKey());
		assertEquals("A", ((TextView) row(list, 0).findViewById(R.id.sortKey)).getText().toString());
		assertEquals("#", ((TextView) row(list, 2).findViewById(R.id.sortKey)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.sortKey).getVisibility());
		assertEquals("李四", ((TextView) row(list, 2).findViewById(R.id.username)).getText().toString());
		// u2 is already in the uids extra, so its row starts checked.
		assertTrue(checked(list, 2));

		activity.findViewById(R.id.invitebtn).performClick();
		// With only members checked, invite is refused with the choose-friend toast.
		assertEquals(text(R.string.please_choose_friend), toast());
		// Tapping the member's row leaves it checked, while tapping a1's row checks it.
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 0, 0);
		assertTrue(checked(list, 2));
		assertTrue(checked(list, 0));
		// The refresh broadcast adds b1 to the members, which checks its row; tapping it
		// afterwards leaves it checked.
		app.sendBroadcast(new Intent("com.xizue.thinkchat.intent.action.ACTION_REFRESH_JOIN_UIDS")
				.putExtra("groupid", id).putExtra("uids", "u1,u2,b1"));
		await(() -> checked(list, 1));
		list.performItemClick(null, 1, 1);
		assertTrue(checked(list, 1));

		delivered.clear();
		activity.findViewById(R.id.invitebtn).performClick();
		await(activity::isFinishing);
		assertEquals(text(R.string.invite_success), toast());
		// Only a1 is invited: b1 became a member through the refresh and u2 was one already.
		assertEquals(List.of("a1 20004"), delivered);
	}
}
