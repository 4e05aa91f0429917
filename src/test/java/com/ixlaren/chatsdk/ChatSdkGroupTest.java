/*
 * Calls the chat SDK's group and temp-chat operations directly against the test server, switching
 * users with loginAs to act as owner, applicant or invitee. A Recorder collects each call's
 * callbacks, and every call's result is read back from it by callback name before the next call.
 * It also checks error reporting and the local group table, where groups are kept under chat type
 * 200 and temp chats under 300.
 */
package com.ixlaren.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCPageInfo;
import com.ixlaren.chatsdk.entity.TCUser;
import com.ixlaren.chatsdk.entity.TextMessageBody;
import com.ixlaren.libs.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChatSdkGroupTest extends ChatSdkTestBase {

	/**
	 * One recorder serves every call in a test; each helper reads its result right after the call
	 * it follows.
	 */
	private final Recorder r = new Recorder();

	/**
	 * Fetches the group's details; the group is the second value of the group callback.
	 */
	private TCGroup detail(String id) throws Exception {
		cm.getTCGroupDetail(id, r);
		return (TCGroup) r.next("group")[1];
	}

	private void done() throws Exception {
		r.next("doComplete");
	}

	private String error() throws Exception {
		return ((TCError) r.next("onError")[1]).errorMessage;
	}

	@SuppressWarnings("unchecked")
	private List<TCUser> members(String id) throws Exception {
		cm.getGroupMenberList(id, 1, r.members());
		Object[] e = r.next("members");
		// The page's total must equal the list's size, which holds only while every member fits on
		// page 1.
		assertEquals(((List<TCUser>) e[1]).size(), ((TCPageInfo) e[2]).total);
		return (List<TCUser>) e[1];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void groupFromCreationToDeletion() throws Exception {
		// A small logo file is uploaded with the group, and the returned small logo is a URL on
		// the local server.
		File logo = new File(app.getCacheDir(), "logo.png");
		Files.write(logo.toPath(), new byte[] { 1, 2, 3 });
		cm.createGroup("测试群", "描述", logo.getPath(), new HashMap<>(Collections.singletonMap("k", "v")), r);
		done();
		cm.getGroupList(r);
		TCGroup g = ((List<TCGroup>) r.next("groups")[1]).get(0);
		String id = g.getGroupID();
		assertEquals(1, g.getGroupRole());
		assertTrue(g.getGroupLogoSmall().startsWith("http://127.0.0.1:"));
		// After the list load the group is also in the local table under chat type 200.
		assertEquals("测试群", cm.queryGroupByID(id, 200).getGroupName());
		assertEquals(1, cm.queryGroupList(200).size());
		assertEquals("描述", detail(id).getGroupDescription());
		cm.editGroup(id, "新群", null, "新描述", null, r);
		done();
		assertEquals("新群", detail(id).getGroupName());
		cm.searchGroup("新", 1, r);
		Object[] found = r.next("groupPage");
		assertEquals(1, ((List<TCGroup>) found[1]).size());
		assertEquals(1, ((TCPageInfo) found[2]).total);

		loginAs("u2");
		cm.applyAddGroup(id, r);
		done();
		loginAs("u3");
		cm.applyAddGroup(id, r);
		done();
		loginAs("u1");
		cm.agreeAddGroup(id, "u2", r);
		done();
		// u3's application is refused, then u3 is invited and refuses, so from u3's side the group
		// reads as not joined.
		cm.refuseAddGroup(id, "u3", r);
		done();
		cm.inviteAddGroup(id, "u3", r);
		done();
		loginAs("u3");
		cm.refuseGroupInvite(id, r);
		done();
		assertEquals(0, detail(id).getGroupIsJoin());
		loginAs("u1");
		// The second invitation is agreed, so the members are u1, u2, u3 in that order.
		cm.inviteAddGroup(id, "u3", r);
		done();
		loginAs("u3");
		cm.agreeGroupInvite(id, r);
		done();
		loginAs("u1");
		assertEquals("王五", members(id).get(2).getName());
		cm.kickGroupMenber(id, "u3", r);
		done();
		cm.setGroupMsgType(id, "0", r);
		done();
		assertEquals(0, detail(id).getGroupGetMsg());
		loginAs("u2");
		cm.exitGroup(id, r);
		done();
		loginAs("u1");
		// After u3 is kicked and u2 exits, only the owner is left.
		assertEquals(1, members(id).size());
		cm.deleteGroup(id, r);
		done();
		cm.getTCGroupDetail(id, r);
		// Once deleted, the detail call fails with the server's group-missing text.
		assertEquals("群不存在", error());

		// The rest works only on the local table with the earlier TCGroup g; inserting it singly
		// and then in a list leaves one row.
		g.setGroupGetMsg(2);
		cm.updateGroupGetMsg(g);
		assertEquals(2, cm.queryGroupByID(id, 200).getGroupGetMsg());
		cm.deleteGroupFromTable(id, 200);
		assertNull(cm.queryGroupByID(id, 200));
		cm.insertGroup(g, 200);
		cm.insertGroupList(Collections.singletonList(g), 200);
		assertEquals(1, cm.queryGroupList(200).size());
	}

	@Test
	public void groupFailureReportsServerTextOrTheDefault() throws Exception {
		cm.createGroup("群", null, null, null, r);
		done();
		cm.getGroupList(r);
		@SuppressWarnings("unchecked")
		String id = ((List<TCGroup>) r.next("groups")[1]).get(0).getGroupID();
		// u2 is not the owner, so deleteGroup fails with the server's code 4 and its text.
		loginAs("u2");
		cm.deleteGroup(id, r);
		TCError e = (TCError) r.next("onError")[1];
		assertEquals(4, e.errorCode);
		assertEquals("没有权限", e.errorMessage);
		// With the base URL on a path that answers 404 text, each call reports its own default
		// text: load_error for the detail, tc_group_operate_failed for exit.
		cm.setLogitiscServer(server.baseUrl().replace("/index.php", "/none")); // answers 404 text
		cm.getTCGroupDetail(id, r);
		assertEquals(text(R.string.load_error), error());
		cm.exitGroup(id, r);
		assertEquals(text(R.string.tc_group_operate_failed), error());
	}

	@Test
	public void tempChatFromCreationToDeletion() throws Exception {
		// createTempChat returns the new temp chat through its group callback and it is stored
		// under chat type 300.
		cm.createTempChat("讨论", "u2", r);
		TCGroup t = (TCGroup) r.next("group")[1];
		String id = t.getGroupID();
		assertEquals("讨论", cm.queryGroupByID(id, 300).getGroupName());
		cm.addPersonToTempChat(id, "u3", r);
		done();
		cm.getTemChatDetail(id, r);
		// getJoinUids lists the members as a comma-separated string, creator first.
		assertEquals("u1,u2,u3", ((TCGroup) r.next("group")[1]).getJoinUids());
		cm.kickTempChatMenber(id, "u3", r);
		done();
		cm.editTempChat(id, "新名", r);
		done();
		cm.setTempChatMsgType(id, "2", r);
		done();
		cm.getTemChatDetail(id, r);
		TCGroup d = (TCGroup) r.next("group")[1];
		assertEquals("新名", d.getGroupName());
		assertEquals(2, d.getGroupGetMsg());
		// u3 was kicked, leaving two members.
		assertEquals(2, d.getGroupMenberCount());
		loginAs("u2");
		cm.exitTempChat(id, r);
		done();
		loginAs("u1");
		cm.deleteTempChat(id, r);
		done();
		cm.getTemChatDetail(id, r);
		assertEquals("讨论组不存在", error());

		// A text message into the deleted temp chat makes a local session; updateTempChatName and
		// updateTempChatGetMsg then carry d's name and message setting into the session and the
		// group row.
		TCMessage m = new TCMessage();
		m.setChatType(300);
		m.setFromId("u2");
		m.setToId(id);
		m.setToName("讨论");
		m.setMessageType(1);
		m.setTextMessageBody(new TextMessageBody("hi"));
		cm.addSession(m);
		cm.updateTempChatName(d);
		cm.updateTempChatGetMsg(d);
		assertEquals("新名", cm.getSessionByID(id, 300).getSessionName());
		assertEquals("新名", cm.queryGroupByID(id, 300).getGroupName());
		assertEquals(2, cm.queryGroupByID(id, 300).getGroupGetMsg());
	}
}
