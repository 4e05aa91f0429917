package stub.office;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the office server (not to be had): a small HTTP server on 127.0.0.1 that answers
 * the actions the app posts to Constants.UrlHead + action ("client.action.X$y", or a bare name
 * such as "problemBack") from what it holds, and serves files under /files/. Each area adds its
 * actions with {@link #action}. Start it in-process with {@code new OfficeServer().start()} and
 * point the app's "ip" setting (prefs "client_preferences") at {@link #address()}.
 * Reply: {"success":true,"data":{...}} or {"success":false,"message":"..."}.
 */
public class OfficeServer {
	/** A server action: takes the posted form, returns the data or throws with the error text. */
	public interface Action {
		Object run(Map<String, String> params) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
	/** Files served under /files/, by their path after it. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Feedback received: SalaryAction$SetOpinion and problemBack forms, in order. */
	public final List<Map<String, String>> opinions = new ArrayList<Map<String, String>>();
	/** The payroll actions and the payroll data they answer from. */
	public final SalaryActions salary = new SalaryActions(this);
	public final AnnounceActions announce = new AnnounceActions(this);
	public final FileCabinetActions fileCabinet = new FileCabinetActions(this);

	public OfficeServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/moa/", this::handleAction);
		server.createContext("/files/", this::handleFile);
		Action opinion = params -> {
			require(params, "content");
			synchronized (opinions) {
				opinions.add(params);
			}
			return new JSONObject();
		};
		action("client.action.SalaryAction$SetOpinion", opinion);
		action("problemBack", opinion);
	}

	public void action(String name, Action action) {
		actions.put(name, action);
	}

	public OfficeServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** host:port, as the app's "ip" setting takes it. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** DES (ECB, PKCS5) of an amount with the key the app passes, as Base64: how amounts travel. */
	public static String des(String plain, String key) throws Exception {
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
				.generateSecret(new javax.crypto.spec.DESKeySpec(key.getBytes("UTF-8"))));
		return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
	}

	/** The value of a posted field, failing with the error the app shows when it is missing. */
	public static String require(Map<String, String> params, String key) throws Exception {
		String value = params.get(key);
		if (value == null || value.isEmpty()) {
			throw new Exception("缺少参数: " + key);
		}
		return value;
	}

	private void handleAction(HttpExchange ex) throws java.io.IOException {
		String name = ex.getRequestURI().getPath().substring("/moa/".length());
		JSONObject reply = new JSONObject();
		try {
			Action action = actions.get(name);
			if (action == null) {
				throw new Exception("未知操作: " + name);
			}
			Object data = action.run(parseForm(new String(readAll(ex.getRequestBody()), "UTF-8")));
			reply.put("success", true).put("data", data);
		} catch (Exception e) {
			try {
				reply.put("success", false).put("message", e.getMessage());
			} catch (Exception ignored) {
			}
		}
		send(ex, 200, reply.toString().getBytes("UTF-8"));
	}

	private void handleFile(HttpExchange ex) throws java.io.IOException {
		byte[] body = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
		send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseForm(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
