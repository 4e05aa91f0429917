/*
 * Part of the chat server stand-in (ChatServer): the user accounts under /index.php/user/api/.
 * register makes a user in ChatServer's users (uid, name, phone, sign, gender) with a token kept
 * here and, through the xmpp hook, its XMPP account with the same uid and password; detail gives a
 * profile (the caller's own, with its token, when fuid is empty, else another's with "isfriend");
 * applyFriend delivers a 10001 notification to the other user and deleteFriend ends a friendship
 * (10004 to the other user); edit changes the caller's name and sign; friendList gives the caller's
 * friends ordered by name, each with its name as the sort key ("sort"). Friendships are held here; befriend sets one up for a test, as the
 * app has no call for agreeing yet.
 */
package stub.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Accounts {

	/**
	 * Makes a registered user's XMPP account on prosody; ChatServer.useXmpp sets it. While it is
	 * null (no XMPP server in use), register makes no XMPP account.
	 */
	public interface XmppAccounts {
		void create(String uid, String password) throws Exception;
	}

	public XmppAccounts xmpp;

	private final Map<String, JSONObject> users;
	private final ChatServer.Delivery delivery;
	private final Map<String, Set<String>> friends = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private int nextId = 10001;

	Accounts(Map<String, JSONObject> users, ChatServer.Delivery delivery) {
		this.users = users;
		this.delivery = delivery;
	}

	public synchronized Set<String> friendsOf(String uid) {
		return friends.computeIfAbsent(uid, k -> new HashSet<>());
	}

	public synchronized void befriend(String a, String b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	synchronized JSONObject handle(String action, Map<String, String> p) throws ChatServer.Fail, JSONException {
		if (action.equals("/user/api/register")) {
			return register(p);
		}
		String me = p.get("uid"), fuid = p.get("fuid");
		ChatServer.check(users.containsKey(me), 401, "未登录");
		switch (action) {
		case "/user/api/detail":
			String who = fuid == null || fuid.isEmpty() ? me : fuid;
			ChatServer.check(users.containsKey(who), 7, "用户不存在");
			JSONObject user = new JSONObject(users.get(who).toString());
			if (who.equals(me)) {
				return ChatServer.ok(user.putOpt("token", tokens.get(me)));
			}
			return ChatServer.ok(user.put("isfriend", friendsOf(me).contains(who) ? 1 : 0));
		case "/user/api/applyFriend":
			ChatServer.check(users.containsKey(fuid) && !fuid.equals(me), 7, "用户不存在");
			ChatServer.check(!friendsOf(me).contains(fuid), 9, "已是好友");
			notice(fuid, 10001, me);
			return ChatServer.ok(null);
		case "/user/api/deleteFriend":
			ChatServer.check(friendsOf(me).remove(fuid), 10, "不是好友");
			friendsOf(fuid).remove(me);
			notice(fuid, 10004, me);
			return ChatServer.ok(null);
		case "/user/api/edit":
			ChatServer.check(p.get("nickname") != null && !p.get("nickname").isEmpty(), 1, "昵称不能为空");
			users.get(me).put("name", p.get("nickname")).put("sign", p.getOrDefault("sign", ""));
			return ChatServer.ok(null);
		case "/user/api/friendList":
			List<JSONObject> list = new ArrayList<>();
			for (String uid : friendsOf(me)) {
				list.add(new JSONObject(users.get(uid).toString()).put("sort", users.get(uid).getString("name")));
			}
			list.sort(Comparator.comparing(u -> u.optString("sort").toUpperCase()));
			return ChatServer.ok(new JSONArray(list));
		default:
			throw new ChatServer.Fail(404, "未知接口");
		}
	}

	private JSONObject register(Map<String, String> p) throws ChatServer.Fail, JSONException {
		String phone = p.getOrDefault("phone", ""), password = p.getOrDefault("password", "");
		ChatServer.check(!phone.isEmpty() && !password.isEmpty() && p.get("nickname") != null, 1, "信息不完整");
		for (JSONObject user : users.values()) {
			ChatServer.check(!phone.equals(user.optString("phone")), 11, "该手机号已注册");
		}
		String uid = String.valueOf(nextId++);
		if (xmpp != null) {
			try {
				xmpp.create(uid, password);
			} catch (Exception e) {
				throw new ChatServer.Fail(12, "聊天帐号创建失败: " + e.getMessage());
			}
		}
		JSONObject user = new JSONObject().put("uid", uid).put("name", p.get("nickname")).put("phone", phone)
				.put("sign", "").put("gender", 2);
		users.put(uid, user);
		tokens.put(uid, UUID.randomUUID().toString());
		return ChatServer.ok(new JSONObject(user.toString()).put("token", tokens.get(uid)));
	}

	/** A friend event for uid from the user about: 10001 application, 10004 friendship ended. */
	private void notice(String uid, int type, String about) throws JSONException {
		delivery.deliver(uid, new JSONObject().put("id", "f" + nextId++).put("type", type)
				.put("time", System.currentTimeMillis()).put("user", users.get(about)));
	}
}
