/*
 * Stand-in for the chat server (the "Logistic" server of TCChatManager.setLogitiscServer), which
 * cannot be had. It answers the 25 endpoints IxlarenChatSdkInfo posts to under /index.php, keeps
 * users, groups, temp chats (discussion groups), members and messages in memory, takes uploaded
 * files and serves them back under /files/. The caller is the "uid" form field the SDK sends.
 * Every answer is {"state":{"code","errorMsg"},"data":...,"pageInfo":...}. The user accounts
 * (/user/api/...) are answered by Accounts.
 * Start: new ChatServer().start() on 127.0.0.1 and a free port; baseUrl() is the SDK's setting.
 * With useXmpp(host, port) it registers its users on the XMPP server (prosody, in-band) and pushes
 * each message to its receivers, and group events to the users they concern, as JSON bodies.
 */
package stub.chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class ChatServer {

	/** Sees each message or notice as it is handed on to the user it is for. */
	public interface Delivery {
		void deliver(String toUid, JSONObject body);
	}

	/** A group (kind 200) or a temp chat (kind 300). */
	static class Room {
		String id, name, description, extend, logo, owner;
		int kind;
		final Set<String> members = new LinkedHashSet<>();
		final Set<String> applicants = new LinkedHashSet<>();
		final Set<String> invitees = new LinkedHashSet<>();
		final Map<String, Integer> getmsg = new HashMap<>();
	}

	private HttpServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	public final List<JSONObject> messages = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextId = 1;
	private Delivery delivery;
	public final Accounts accounts = new Accounts(users, this::deliver);
	private final Map<String, String> passwords = new HashMap<>();
	private String xmppHost;
	private int xmppPort;
	private XMPPTCPConnection xmpp;

	public ChatServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/index.php/", this::api);
		server.createContext("/files/", this::file);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		if (xmpp != null) {
			xmpp.disconnect();
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php";
	}

	public synchronized void addUser(String uid, String password, String name, String head)
			throws Exception {
		users.put(uid, new JSONObject(Map.of("uid", uid, "name", name, "head", head)));
		passwords.put(uid, password);
		if (xmppHost != null) {
			register(uid, password);
		}
	}

	/** Registers the users and the server's own account "chatserver" on the XMPP server at
	 *  host (also the domain) and port, and logs in as "chatserver" to push. */
	public synchronized ChatServer useXmpp(String host, int port) throws Exception {
		xmppHost = host;
		xmppPort = port;
		for (Map.Entry<String, String> user : passwords.entrySet()) {
			register(user.getKey(), user.getValue());
		}
		register("chatserver", "chatserver");
		accounts.xmpp = this::register;
		xmpp = connection("chatserver", "chatserver");
		xmpp.connect().login();
		return this;
	}

	private XMPPTCPConnection connection(String uid, String password) throws Exception {
		return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(xmppHost).setHost(xmppHost).setPort(xmppPort)
				.setUsernameAndPassword(uid, password).setResource("server")
				.setSecurityMode(SecurityMode.disabled).build());
	}

	/** An account that exists already (from an earlier run) is kept. */
	private void register(String uid, String password) throws Exception {
		XMPPTCPConnection c = connection(uid, password);
		c.connect();
		try {
			AccountManager accounts = AccountManager.getInstance(c);
			accounts.sensitiveOperationOverInsecureConnection(true);
			accounts.createAccount(Localpart.from(uid), password);
		} catch (XMPPException.XMPPErrorException e) {
			if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict) {
				throw e;
			}
		} finally {
			c.disconnect();
		}
	}

	/** Sends body to uid over XMPP as a chat message (no-op without useXmpp). */
	public synchronized void push(String uid, String body) throws Exception {
		if (xmpp != null) {
			xmpp.sendStanza(xmpp.getStanzaFactory().buildMessageStanza()
					.to(JidCreate.entityBareFrom(uid + "@" + xmppHost))
					.ofType(Message.Type.chat).setBody(body).build());
		}
	}

	public synchronized void setDelivery(Delivery delivery) {
		this.delivery = delivery;
	}

	public synchronized Room room(String id) {
		return rooms.get(id);
	}

	private void file(HttpExchange ex) throws IOException {
		byte[] data;
		synchronized (this) {
			data = files.get(ex.getRequestURI().getRawPath());
		}
		ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
		if (data != null) {
			ex.getResponseBody().write(data);
		}
		ex.close();
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		Map<String, String[]> upload = new HashMap<>(); // field -> {path, filename, length}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, upload);
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String action = ex.getRequestURI().getPath().substring("/index.php".length());
		JSONObject answer;
		try {
			synchronized (this) {
				answer = handle(action, p, upload);
			}
		} catch (Fail f) {
			answer = state(f.code, f.getMessage());
		} catch (JSONException | RuntimeException e) {
			answer = state(500, e.toString());
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static class Fail extends Exception {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static JSONObject state(int code, String errorMsg) {
		JSONObject state = new JSONObject();
		try {
			state.put("code", code).put("errorMsg", errorMsg);
			return new JSONObject().put("state", state);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok(Object data) throws JSONException {
		return state(0, "").putOpt("data", data);
	}

	static void check(boolean condition, int code, String message) throws Fail {
		if (!condition) {
			throw new Fail(code, message);
		}
	}

	private JSONObject handle(String action, Map<String, String> p, Map<String, String[]> upload)
			throws Fail, JSONException {
		if (action.startsWith("/user/")) {
			return accounts.handle(action, p);
		}
		String me = p.get("uid");
		check(me != null && users.containsKey(me), 401, "未登录");
		if (action.equals("/message/api/sendMessage")) {
			return ok(sendMessage(me, p, upload));
		}
		if (action.equals("/group/api/add") || action.equals("/session/api/add")) {
			boolean group = action.startsWith("/group");
			check(p.get("name") != null && !p.get("name").isEmpty(), 1, "名称不能为空");
			Room r = new Room();
			r.kind = group ? 200 : 300;
			r.id = (group ? "g" : "t") + nextId++;
			r.name = p.get("name");
			r.description = p.get("description");
			r.extend = p.get("extend");
			r.owner = me;
			r.members.add(me);
			if (!group) {
				r.members.addAll(existingUsers(p.get("uids")));
			}
			if (upload.containsKey("pic")) {
				r.logo = upload.get("pic")[0];
			}
			rooms.put(r.id, r);
			return ok(group ? null : roomJson(r, me));
		}
		if (action.equals("/group/api/groupList")) {
			JSONArray list = new JSONArray();
			for (Room r : rooms.values()) {
				if (r.kind == 200 && r.members.contains(me)) {
					list.put(roomJson(r, me));
				}
			}
			return ok(list);
		}
		if (action.equals("/group/api/search")) {
			List<Object> found = new ArrayList<>();
			for (Room r : rooms.values()) {
				if (r.kind == 200 && r.name.contains(p.getOrDefault("search", ""))) {
					found.add(roomJson(r, me));
				}
			}
			return page(found, p);
		}
		boolean group = action.startsWith("/group/");
		Room r = rooms.get(p.get(group ? "groupid" : "sessionid"));
		check(r != null && r.kind == (group ? 200 : 300), 2, group ? "群不存在" : "讨论组不存在");
		String fuid = p.get("fuid");
		boolean member = r.members.contains(me), owner = me.equals(r.owner);
		switch (action.substring(action.lastIndexOf('/') + 1)) {
		case "detail":
			return ok(roomJson(r, me));
		case "groupUserList":
			List<Object> list = new ArrayList<>();
			for (String uid : r.members) {
				list.add(users.get(uid));
			}
			return page(list, p);
		case "getmsg":
			check(member, 3, "不是成员");
			r.getmsg.put(me, Integer.parseInt(p.get("getmsg")));
			return ok(null);
		case "edit":
			check(group ? owner : member, 4, "没有权限");
			r.name = p.getOrDefault("name", r.name);
			if (group) {
				r.description = p.get("description");
				r.extend = p.getOrDefault("extend", r.extend);
				r.logo = upload.containsKey("pic") ? upload.get("pic")[0] : r.logo;
			}
			return ok(null);
		case "apply":
			check(!member, 5, "已是成员");
			r.applicants.add(me);
			notice(r.owner, 20001, me, r);
			return ok(null);
		case "agreeApply":
		case "disagreeApply":
			check(owner, 4, "没有权限");
			check(r.applicants.remove(fuid), 6, "没有该申请");
			if (action.endsWith("/agreeApply")) {
				r.members.add(fuid);
				notice(fuid, 20002, me, r);
			} else {
				notice(fuid, 20003, me, r);
			}
			return ok(null);
		case "invite":
			check(member, 3, "不是成员");
			check(users.containsKey(fuid) && !r.members.contains(fuid), 7, "不能邀请该用户");
			r.invitees.add(fuid);
			notice(fuid, 20004, me, r);
			return ok(null);
		case "agreeInvite":
		case "disagreeInvite":
			check(r.invitees.remove(me), 6, "没有该邀请");
			if (action.endsWith("/agreeInvite")) {
				r.members.add(me);
			}
			return ok(null);
		case "addUserToSession":
			check(member, 3, "不是成员");
			r.members.addAll(existingUsers(p.get("uids")));
			return ok(null);
		case "quit":
			check(member && !owner, 8, owner ? "创建者不能退出" : "不是成员");
			r.members.remove(me);
			return ok(null);
		case "delete":
			check(owner, 4, "没有权限");
			rooms.remove(r.id);
			for (String uid : r.members) {
				if (!uid.equals(me)) {
					notice(uid, 20005, me, r);
				}
			}
			return ok(null);
		case "remove":
			check(owner, 4, "没有权限");
			check(!me.equals(fuid) && r.members.remove(fuid), 3, "不是成员");
			notice(fuid, 20006, me, r);
			return ok(null);
		default:
			throw new Fail(404, "未知接口");
		}
	}

	private List<String> existingUsers(String uids) throws Fail {
		List<String> list = new ArrayList<>();
		for (String uid : (uids == null ? "" : uids).split(",")) {
			check(users.containsKey(uid.trim()), 7, "用户不存在: " + uid);
			list.add(uid.trim());
		}
		return list;
	}

	private JSONObject page(List<Object> all, Map<String, String> p) throws JSONException {
		int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			data.put(all.get(i));
		}
		JSONObject info = new JSONObject().put("page", page).put("pageSize", size)
				.put("total", all.size()).put("hasMore", page * size < all.size() ? 1 : 0);
		return ok(data).put("pageInfo", info);
	}

	private JSONObject roomJson(Room r, String me) throws JSONException {
		String logo = r.logo == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + r.logo;
		return new JSONObject().put("id", r.id).put("name", r.name)
				.putOpt("description", r.description).putOpt("extend", r.extend)
				.putOpt("logosmall", logo).putOpt("logolarge", logo)
				.put("count", r.members.size()).put("getmsg", r.getmsg.getOrDefault(me, 1))
				.put("role", me.equals(r.owner) ? 1 : 0).put("isjoin", r.members.contains(me) ? 1 : 0)
				.put("uids", String.join(",", r.members));
	}

	private JSONObject sendMessage(String me, Map<String, String> p, Map<String, String[]> upload)
			throws Fail, JSONException {
		int chatType = Integer.parseInt(p.getOrDefault("typechat", "0"));
		int type = Integer.parseInt(p.getOrDefault("typefile", "0"));
		String to = p.get("toid");
		List<String> receivers = new ArrayList<>();
		if (chatType == 100) {
			check(users.containsKey(to), 7, "用户不存在");
			receivers.add(to);
		} else {
			Room r = rooms.get(to);
			check(r != null && r.kind == chatType && r.members.contains(me), 3, "不是成员");
			for (String uid : r.members) {
				if (!uid.equals(me) && r.getmsg.getOrDefault(uid, 1) != 0) {
					receivers.add(uid); // getmsg 0: does not receive
				}
			}
		}
		JSONObject m = new JSONObject().put("id", "m" + nextId++).put("typechat", chatType)
				.put("typefile", type).put("fromid", me).put("toid", to)
				.put("time", System.currentTimeMillis());
		for (String key : Arrays.asList("tag", "fromname", "fromhead", "fromextend", "toname",
				"tohead", "toextend", "bodyextend", "extend")) {
			m.putOpt(key, p.get(key));
		}
		if (type == 1) {
			check(p.get("content") != null, 1, "内容不能为空");
			m.put("content", p.get("content"));
		} else if (type == 4) {
			m.put("lat", Double.parseDouble(p.get("lat"))).put("lng", Double.parseDouble(p.get("lng")))
					.putOpt("address", p.get("address"));
		} else {
			String[] file = upload.get("image");
			check(file != null && (type == 2 || type == 3 || type == 5), 1, "缺少文件");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + file[0];
			m.put("url", url);
			if (type == 2) {
				m.put("urll", url);
			} else if (type == 3) {
				m.put("voicetime", Integer.parseInt(p.getOrDefault("voicetime", "0")));
			} else {
				m.put("filename", file[1]).put("filelen", Long.parseLong(file[2]));
			}
		}
		messages.add(m);
		for (String uid : receivers) {
			deliver(uid, m);
		}
		return m;
	}

	/** A group event for uid: types 20001 applied, 20002 application agreed, 20003 refused,
	 *  20004 invited, 20005 group deleted, 20006 removed from the group. */
	private void notice(String uid, int type, String about, Room r) throws JSONException {
		String[] what = { "申请加入群", "同意你加入群", "拒绝你加入群", "邀请你加入群", "解散了群", "将你移出群" };
		deliver(uid, new JSONObject().put("id", "n" + nextId++).put("type", type)
				.put("content", users.get(about).optString("name") + what[type - 20001] + r.name)
				.put("time", System.currentTimeMillis()).put("user", users.get(about))
				.put("room", roomJson(r, uid)));
	}

	private void deliver(String uid, JSONObject body) {
		if (delivery != null) {
			delivery.deliver(uid, body);
		}
		try {
			push(uid, body.toString());
		} catch (Exception e) {
			throw new IllegalStateException("push to " + uid + " failed", e);
		}
	}

	/** Fills p with the form fields and stores each file part, putting {path, filename, length}. */
	private synchronized void parseMultipart(byte[] body, String boundary, Map<String, String> p,
			Map<String, String[]> upload) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename == null) {
				p.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				// the name is percent-encoded, so that the URL handed out is a valid one
				String path = "/files/" + nextId++ + "/" + URLEncoder.encode(filename, StandardCharsets.UTF_8).replace("+", "%20");
				files.put(path, content);
				upload.put(name, new String[] { path, filename, String.valueOf(content.length) });
			}
			start = next;
		}
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
