/*
 * Checks the notification store end to end: rows go in through the notification table directly and
 * come back out through the chat manager's query, update and delete methods. Each test builds
 * notifications with notify, inserts them through a new table over the writable database, and
 * reads counts, ordering and the attached user and room through the manager the base class logged
 * in as u1. Together the tests cover duplicate inserts, unread counting, newest-first listing,
 * same-sender removal, room row cleanup and scoping by the current login.
 */
package com.ixlaren.chatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlaren.chatsdk.DB.TCDBHelper;
import com.ixlaren.chatsdk.DB.TCNotifyRoomTable;
import com.ixlaren.chatsdk.DB.TCNotifyTable;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.ixlaren.chatsdk.entity.TCUser;

import org.junit.Test;

import java.util.List;

public class ChatSdkNotifyTest extends ChatSdkTestBase {

	/**
	 * Builds a new table wrapper on each call over the helper instance's writable database, so
	 * inserts here land in the same store the manager reads from.
	 */
	private TCNotifyTable table() {
		return new TCNotifyTable(TCDBHelper.getInstance(app).getWritableDatabase());
	}

	/**
	 * The user's name is always "name of " plus uid; a room named "room " plus roomId, and the
	 * room ID itself, are set only when roomId is non-null, so null gives a user-only
	 * notification.
	 */
	private static TCNotifyVo notify(String id, int type, String uid, String roomId, long time) {
		TCNotifyVo vo = new TCNotifyVo();
		vo.setNotifyID(id);
		vo.setType(type);
		vo.setTime(time);
		vo.setUserId(uid);
		TCUser user = new TCUser();
		user.setUid(uid);
		user.setName("name of " + uid);
		vo.setUser(user);
		if (roomId != null) {
			TCGroup room = new TCGroup();
			room.setGroupID(roomId);
			room.setGroupName("room " + roomId);
			vo.setRoomID(roomId);
			vo.setRoom(room);
		}
		return vo;
	}

	@Test
	public void notificationsAreStoredWithUserAndRoomAndHandledThroughTheManager() {
		TCNotifyVo friend = notify("n1", 10001, "u2", null, 100);
		TCNotifyVo group = notify("n2", 20001, "u3", "g1", 200);
		// A second insert of the same notification returns false, so a duplicate ID is refused and
		// the unread count stays at 2.
		assertTrue(table().insert(friend));
		assertTrue(table().insert(group));
		assertFalse(table().insert(friend));
		assertEquals(2, cm.queryNotifyUnreadCount());
		// Time decides order: n2 at 200 is newer than n1 at 100, so it is both the newest and the
		// first in the list.
		TCNotifyVo newest = cm.queryNewNotify();
		assertEquals("n2", newest.getNotifyID());
		assertEquals("room g1", newest.getRoom().getGroupName());
		assertEquals("name of u2", cm.queryNotify(friend).getUser().getName());
		List<TCNotifyVo> all = cm.queryNotifyList();
		assertEquals("n2", all.get(0).getNotifyID());
		assertEquals("n1", all.get(1).getNotifyID());

		// Marking n1 read drops the unread count from 2 to 1, and a fresh query shows the
		// processed flag was stored.
		friend.setProcessed(1);
		friend.setNotifyReadState(1);
		cm.updateNotify(friend);
		assertEquals(1, cm.queryNotifyUnreadCount());
		assertEquals(1, cm.queryNotify(friend).getProcessed());
		// deleteSame drops only the unprocessed rows of that user and type
		TCNotifyVo again = notify("n3", 10001, "u2", null, 300);
		table().insert(again);
		assertTrue(table().deleteSame(again));
		// Two rows remain: n3, which is unprocessed and shares user and type with n1, is removed,
		// while the processed n1 and the unrelated n2 stay.
		assertEquals(2, cm.queryNotifyList().size());

		// Deleting the room notification also removes its row in the room table, so a direct query
		// for n2 and g1 returns null.
		cm.deleteNotify(group);
		assertEquals(1, cm.queryNotifyList().size());
		assertNull(new TCNotifyRoomTable(TCDBHelper.getInstance(app).getReadableDatabase())
				.query("n2", "g1"));
	}

	@Test
	public void notificationsAreSeenOnlyByTheLoginTheyWereStoredFor() throws Exception {
		TCNotifyVo friend = notify("n1", 10002, "u2", null, 100);
		table().insert(friend);
		// Under u3 the rows stored for u1 are hidden: list and newest come back null rather than
		// empty, and the count is 0.
		loginAs("u3");
		assertNull(cm.queryNotifyList());
		assertNull(cm.queryNewNotify());
		assertEquals(0, cm.queryNotifyUnreadCount());
		// A delete made while logged in as u3 does not touch u1's row, as the count of 1 after
		// logging back in shows.
		cm.deleteNotify(friend);
		loginAs("u1");
		assertEquals(1, cm.queryNotifyUnreadCount());
		assertEquals("n1", cm.queryNewNotify().getNotifyID());
	}

	@Test
	public void aRoomNotificationWithoutItsRoomRowAndABatchAreListedAndCounted() {
		TCNotifyVo kicked = notify("n1", 20006, "u2", null, 100);
		kicked.setRoomID("g1"); // no room object, so no room row is stored
		assertTrue(table().insert(kicked));
		// The list overload inserts both in one call; its result is not checked.
		table().insert(List.of(notify("n2", 10001, "u3", null, 200), notify("n3", 20001, "u2", "g2", 300)));
		List<TCNotifyVo> all = cm.queryNotifyList();
		assertEquals(3, all.size());
		// Sorted newest first, kicked at time 100 comes last, and its room ID is kept even though
		// no room row exists.
		assertEquals("g1", all.get(2).getRoomID());
		assertEquals("n1", cm.queryNotify(kicked).getNotifyID());
		assertEquals("n3", cm.queryNewNotify().getNotifyID());
		assertEquals(3, cm.queryNotifyUnreadCount());
		// The middle row is n2 at time 200; marking it read lowers the unread count from 3 to 2.
		all.get(1).setNotifyReadState(1);
		cm.updateNotify(all.get(1));
		assertEquals(2, cm.queryNotifyUnreadCount());
	}
}
