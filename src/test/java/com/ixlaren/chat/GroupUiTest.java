package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixlaren.chatsdk.entity.TCGroup;

import org.robolectric.Robolectric;

import java.util.List;

/** Logged in as u1 (张三), with the saved login the account screens write. */
public abstract class GroupUiTest extends ChatScreensTest {

	/** A group of u1's (through the SDK's calls, as the app makes them) that members applied to and were let in. */
	@SuppressWarnings("unchecked")
	protected String makeGroup(String name, String... members) throws Exception {
		// One recorder serves every call; each next() consumes one recorded callback.
		Recorder r = new Recorder() {};
		cm.createGroup(name, "简介", null, null, r);
		r.next("doComplete");
		cm.getGroupList(r);
		List<TCGroup> groups = (List<TCGroup>) r.next("groups")[1];
		// The last group in the list is taken as the one just created.
		String id = groups.get(groups.size() - 1).getGroupID();
		for (String uid : members) {
			// Each member applies under its own login and u1 agrees, so the method returns logged
			// in as u1.
			loginAs(uid);
			cm.applyAddGroup(id, r);
			r.next("doComplete");
			loginAs("u1");
			cm.agreeAddGroup(id, uid, r);
			r.next("doComplete");
		}
		return id;
	}

	protected GroupDetailActivity openGroup(String id) throws Exception {
		Intent intent = new Intent(app, GroupDetailActivity.class).putExtra("groupid", id);
		GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		// The group id only appears once the detail has loaded.
		await(() -> shown(activity, com.gongqian.salary.R.id.group_id).equals(id));
		return activity;
	}

	protected static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The screen activity started last, which must be of the class screen. */
	protected static Intent started(Activity activity, Class<?> screen) {
		// Pops the entry, so each started screen can be checked only once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the screen that intent starts, as the system would. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
