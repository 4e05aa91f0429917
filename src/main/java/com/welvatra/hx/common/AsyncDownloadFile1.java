/*
 * Runs one download as an AsyncTask. The caller sets the address, target path and listener before
 * execute. doInBackground writes the file and returns a success flag with an ActionResponse, and
 * onPostExecute uses that flag to pick onSuccess or onError on the main thread.
 */
package com.welvatra.hx.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to a path and hands the File back in ActionResponse.getData(); a reply other
 * than 200 gives a null File with the reason. An address without a scheme is taken on the server
 * saved as "ip" in "client_preferences".
 */
public class AsyncDownloadFile1 extends AsyncTask<String, Integer, Object[]> {
	private final Context context;
	private String fileUrl;
	private String filePath;
	private ServiceSyncListener listener;

	public AsyncDownloadFile1(Context context) {
		// Keeps the application context, so the task holds no reference to a screen.
		this.context = context.getApplicationContext();
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setListener(ServiceSyncListener listener) {
		this.listener = listener;
	}

	@Override
	protected Object[] doInBackground(String... params) {
		String url = fileUrl;
		if (!url.startsWith("http")) {
			url = "http://" + context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE)
					.getString("ip", Constants.IP) + (url.startsWith("/") ? "" : "/") + url;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new Object[] { true, new ActionResponse(null, "下载失败: " + conn.getResponseCode()) };
			}
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			out.close();
			in.close();
			return new Object[] { true, new ActionResponse(file, null) };
		} catch (Exception e) {
			// An exception sets the flag to false, so onError gets the message; String.valueOf
			// turns a null message into the text null.
			return new Object[] { false, new ActionResponse(null, String.valueOf(e.getMessage())) };
		}
	}

	@Override
	protected void onPostExecute(Object[] result) {
		if ((Boolean) result[0]) {
			listener.onSuccess((ActionResponse) result[1]);
		} else {
			listener.onError((ActionResponse) result[1]);
		}
	}
}
