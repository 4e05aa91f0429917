package com.ixlaren.chatsdk.net;

import android.content.Context;

import com.ixlaren.chatsdk.Interface.FileDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File downloads from the chat server.
 */
public class SocketHttpRequester {

	/**
	 * Saves the file at url to savePath and reports it complete; throws when the server does not
	 * serve it or the file cannot be written.
	 */
	public static void downloadFile(Context context, String url, String savePath,
			FileDownloadListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		// Any status but 200 fails before a file is created, so no empty file is left behind.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		File file = new File(savePath);
		// A bare file name has no parent, so there is nothing to create.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
		conn.disconnect();
		// Called on the calling thread, only after the file is fully written and closed.
		listener.onComplete(savePath);
	}
}
