/*
 * Posts a form body to the office server and hands the parsed reply to a listener. doAction
 * encodes the parameters on the calling thread, so an encoding failure throws there as
 * IxlarenException. The request and parsing run on a new thread, and deliver posts the outcome to
 * the main looper.
 */
package com.welvatra.hx.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a server action in the background and reports its reply on the main thread.
 * The action path (Constants.UrlHead + action) goes to the address saved as "ip" in
 * "client_preferences". The reply is {"success":true,"data":{...}} or
 * {"success":false,"message":"..."}.
 */
public class ServerAdaptor {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ServerAdaptor(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Each call builds a new adaptor; only its handler and the application context are kept.
	 */
	public static ServerAdaptor getInstance(Context context) {
		return new ServerAdaptor(context);
	}

	public void doAction(int type, final String url, final Map<String, ?> params,
			final ServiceSyncListener listener) throws IxlarenException {
		final String address = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE)
				.getString("ip", Constants.IP);
		final String body;
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, ?> e : params.entrySet()) {
				// Null values are sent as empty strings and other values as their String.valueOf
				// text.
				Object value = e.getValue() == null ? "" : e.getValue();
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
			body = sb.toString();
		} catch (Exception e) {
			throw new IxlarenException(e.getMessage(), e);
		}
		new Thread() {
			@Override
			public void run() {
				ActionResponse response;
				// Stays false unless the reply parses and holds success true, so any other outcome
				// goes to onError.
				boolean success = false;
				try {
					JSONObject reply = new JSONObject(post("http://" + address + url, body));
					success = reply.optBoolean("success");
					Object data = reply.opt("data");
					// A reply without data still gives listeners a non-null empty JSONObject;
					// otherwise data is whatever JSON value the reply holds.
					response = new ActionResponse(data == null ? new JSONObject() : data, reply.optString("message"));
				} catch (Exception e) {
					// A failed request or an unparsable reply gives null data with the exception's
					// message.
					response = new ActionResponse(null, String.valueOf(e.getMessage()));
				}
				deliver(listener, success, response);
			}
		}.start();
	}

	private void deliver(final ServiceSyncListener listener, final boolean success, final ActionResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					listener.onSuccess(response);
				} else {
					listener.onError(response);
				}
			}
		});
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// Codes of 400 and up are read from the error stream. It can be null, which leaves the
		// body empty and makes the JSON parse in doAction fail.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; in != null && (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
