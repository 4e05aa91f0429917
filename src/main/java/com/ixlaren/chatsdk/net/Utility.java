/*
 * Sends requests to the chat server: openUrl adds the login uid, writes either a URL-encoded form
 * or, through writeMultipart, a multipart body, and reads the whole answer as UTF-8 text. copy
 * moves the bytes both ways and reports upload progress when given a listener. IOExceptions come
 * out wrapped in IxlarenChatException.
 */
package com.ixlaren.chatsdk.net;

import com.ixlaren.chatsdk.Interface.TCBaseListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCMorePicture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP access to the chat server.
 */
public class Utility {

	private static final int TIMEOUT = 20000;

	/**
	 * Posts the parameters, plus the login uid as "uid" so the server knows the caller: as a
	 * plain form, or as multipart/form-data when files were added (their upload progress goes to
	 * the listener). Returns the answer's body; any I/O failure or timeout throws.
	 */
	public static String openUrl(String url, String httpMethod, BaseParameters params,
			int requestMethod, TCBaseListener listener) throws IxlarenChatException {
		// The uid is put into the caller's params object, so it stays there after the call; add
		// skips a null uid.
		params.add("uid", TCChatManager.getInstance().getLoginUid());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(httpMethod);
			conn.setDoOutput(true);
			// Added files decide the encoding; with none, fields become key=value pairs joined by
			// &, each side URL-encoded, so a=1 and b=x y give a=1&b=x+y.
			if (params.mFiles.isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : params.mValues.entrySet()) {
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			} else {
				writeMultipart(conn, params, listener);
			}
			// Codes of 400 and up are read from the error stream, since getInputStream throws for
			// them.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body, null, null);
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new IxlarenChatException(e);
		}
	}

	private static void writeMultipart(HttpURLConnection conn, BaseParameters params,
			TCBaseListener listener) throws IOException {
		String boundary = "----TCBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Chunked streaming sends the body in 8192-byte chunks instead of buffering it whole to
		// learn its length.
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.mValues.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// File sizes are summed first so progress is a share of all files: with 3000 and 1000
		// bytes, progress reaches 75 when the first file is done.
		long total = 0;
		for (TCMorePicture picture : params.mFiles) {
			total += new File(picture.path).length();
		}
		long[] sent = { 0, total };
		for (TCMorePicture picture : params.mFiles) {
			File file = new File(picture.path);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + picture.key
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out, listener, sent);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	/** sent holds the bytes sent so far and the total, for the listener's percentage. */
	private static void copy(InputStream in, OutputStream out, TCBaseListener listener,
			long[] sent) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			if (listener != null) {
				sent[0] += n;
				// Multiplying before dividing keeps integer precision: 8192 of 16384 bytes gives
				// 819200 / 16384 = 50.
				listener.onProgress((int) (sent[0] * 100 / sent[1]));
			}
		}
		// Only the input is closed; the multipart output stays open for later parts.
		in.close();
	}
}
