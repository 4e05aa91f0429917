package com.welvatra.hx.common;

import android.os.Environment;

/**
 * The app's shared settings and the values of the logged-in user.
 */
public class Constants {
	/** Office server address (host[:port]); the "ip" entry of "client_preferences" overrides it. */
	public static String IP = "localhost:8080";
	public static String IP_FG = "localhost:8080";
	public static String UPDATE_IP = "localhost:8080";
	/** Path of the server actions; ServerAdaptor puts the configured address in front of it. */
	public static String UrlHead = "/moa/";
	/**
	 * Set from the saved office login at app start.
	 */
	public static String userId;
	public static String mobile;
	public static String partyId = "";
	public static String SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/moa/attachment/";
	/**
	 * Built once from IP at class load; later changes to IP do not reach it.
	 */
	public static String IM_HEAD_ADDRESS = "http://" + IP + "/";
}
