package com.ixlaren.chatsdk.service;

import android.content.Context;

import com.ixlaren.chatsdk.Interface.LoginListenser;

/**
 * The XMPP connection of the logged-in user (written out under issue 8).
 */
public class XmppManager {

	private Context mContext;
	private String mUid;
	private String mPassword;
	private LoginListenser mListener;
	private String mHost;
	private int mPort;
	private String mResource;

	public XmppManager(Context context, String uid, String password, LoginListenser listener) {
		mContext = context;
		mUid = uid;
		mPassword = password;
		mListener = listener;
	}

	public void setHost(String host, String port, String resourceName) {
		mHost = host;
		mPort = Integer.parseInt(port);
		mResource = resourceName;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void connect() {
	}

	public void disconnect() {
	}
}
