/*
 * Creates and edits a group through CreateGroupActivity and removes a member through
 * MenberListActivity, checking that an open GroupDetailActivity reflects each change. Each screen
 * started by a tap is rebuilt from the intent the app actually sent, using the base class's start,
 * so the next screen runs on exactly what the previous one passed.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.ixlaren.chatsdk.entity.TCGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class GroupEditTest extends GroupUiTest {

	/**
	 * Types name and description into the create screen and taps save; validation and saving both
	 * follow from that one tap.
	 */
	private static void fill(CreateGroupActivity activity, String name, String description) {
		((EditText) activity.findViewById(R.id.groupname)).setText(name);
		((EditText) activity.findViewById(R.id.description)).setText(description);
		activity.findViewById(R.id.savebtn).performClick();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void createsAGroupThenEditsItAndTheDetailReloads() throws Exception {
		CreateGroupActivity create = start(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class));
		// A name of one space is refused as empty, so the name is trimmed before the check.
		fill(create, " ", "x");
		assertEquals(text(R.string.please_input) + text(R.string.group_name), toast());
		fill(create, "Team", "我们的群");
		await(create::isFinishing);
		assertEquals(text(R.string.create_group_success), toast());
		Recorder r = new Recorder() {};
		cm.getGroupList(r);
		// getGroupList reports the list as the second value of its groups callback; the new group
		// is the only one.
		TCGroup group = ((List<TCGroup>) r.next("groups")[1]).get(0);
		assertEquals("Team", group.getGroupName());

		GroupDetailActivity detail = openGroup(group.getGroupID());
		assertEquals("我们的群", shown(detail, R.id.group_description));
		detail.findViewById(R.id.right_btn).performClick();
		// The detail's right button opens CreateGroupActivity again, this time prefilled with the
		// current name.
		CreateGroupActivity edit = start(CreateGroupActivity.class, started(detail, CreateGroupActivity.class));
		assertEquals("Team", ((EditText) edit.findViewById(R.id.groupname)).getText().toString());
		// An empty description is accepted on edit, and the detail reloads to show the new name
		// and a blank description.
		fill(edit, "Team 2", "");
		await(() -> shown(detail, R.id.group_name).equals("Team 2"));
		assertEquals("", shown(detail, R.id.group_description));
		assertEquals(true, edit.isFinishing());
	}

	@Test
	public void managerRemovesAMemberAndTheDetailCountsOneLess() throws Exception {
		String id = makeGroup("Team", "u2", "u3");
		GroupDetailActivity detail = openGroup(id);
		detail.findViewById(R.id.menberlayout).performClick();
		MenberListActivity members = start(MenberListActivity.class, started(detail, MenberListActivity.class));
		ListView list = (ListView) members.findViewById(R.id.menber_list);
		// Three rows: the manager u1 plus u2 and u3.
		await(() -> list.getAdapter().getCount() == 3);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // u1, the manager itself
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Long-pressing u2's row and confirming with the dialog's gallery button removes u2; the
		// list drops to two and the open detail's count follows.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		await(() -> list.getAdapter().getCount() == 2);
		await(() -> shown(detail, R.id.menber_count).equals("2" + text(R.string.person)));
		// Row 1 is now u3, so tapping it opens that user's profile with fuid u3.
		list.performItemClick(null, 1, 1);
		assertEquals("u3", started(members, UserInfoActivity.class).getStringExtra("fuid"));
	}
}
