package com.ixlaren.chatsdk.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlaren.chatsdk.DB.TCDBHelper;
import com.ixlaren.chatsdk.DB.TCNotifyTable;
import com.ixlaren.chatsdk.Interface.LoginListenser;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCNotifyVo;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XMPP connection of the logged-in user, the chat server's only way to push. Each chat
 * message body is JSON: a message in the shape sendMessage returns, or a notification (friend
 * events 10001-10004, group events). Messages are stored through addSession and handed to the
 * TCNotifyMessageListener, notifications go to TCNotifyTable and the TCNotifyListener. Both tell
 * the session list; group events also tell an open group's detail.
 */
public class XmppManager {

	/** ChatActivity.UPDATE_COUNT_ACTION: the session list reloads on it. */
	public static final String UPDATE_COUNT_ACTION = "com.welvatra.sdydbg.haoxinchat.UPDATE_COUNT_ACTION";

	/** GroupDetailActivity's group events: removed from the group, group deleted (extra "groupid"). */
	public static final String KICK_GROUP_ACTION = "com.xizue.thinchat.fragment.ACTION_KICK_GROUP";
	public static final String DELETE_GROUP_ACTION = "com.xizue.thinchat.fragment.ACTION_DELETE_GROUP";
	/** GroupDetailActivity.ACTION_AGREE_ADD_GROUP: an application to join agreed (extra "id"). */
	public static final String AGREE_ADD_GROUP_ACTION = "com.gaopai.guiren.ACTION_AGREE_ADD_GROUP";

	private static final String TAG = "XmppManager";

	private Context mContext;
	/** The manager that logged this user in: its login uid and listeners are this user's. */
	private TCChatManager mManager;
	private String mUid;
	private String mPassword;
	private LoginListenser mListener;
	private String mHost;
	private int mPort;
	private String mResource;
	private XMPPTCPConnection mConnection;

	public XmppManager(Context context, String uid, String password, LoginListenser listener) {
		mContext = context;
		// Taken once at construction; received messages go to this manager's sessions and
		// listeners.
		mManager = TCChatManager.getInstance();
		mUid = uid;
		mPassword = password;
		mListener = listener;
	}

	/** The host is also the XMPP domain. */
	public void setHost(String host, String port, String resourceName) {
		mHost = host;
		// Integer.parseInt throws NumberFormatException when the port is not a number.
		mPort = Integer.parseInt(port);
		mResource = resourceName;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	/** Connects and logs in on a background thread; the outcome goes to the listener. */
	public void connect() {
		new Thread() {
			public void run() {
				XMPPTCPConnection connection = null;
				try {
					// Host, port, credentials and resource are read when the thread runs, so
					// setHost and setPassword must come before connect.
					connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
							.setXmppDomain(mHost).setHost(mHost).setPort(mPort)
							.setUsernameAndPassword(mUid, mPassword).setResource(mResource)
							.setSecurityMode(SecurityMode.disabled).build());
					// one at a time, in the order they arrive
					connection.addSyncStanzaListener(
							stanza -> receive(((Message) stanza).getBody()),
							MessageWithBodiesFilter.INSTANCE);
					// The listener is added before login so no message that arrives right after
					// login is missed.
					connection.connect().login();
					// Stored only after a successful login, so disconnect leaves a failed attempt
					// alone.
					mConnection = connection;
					mListener.onLoginSuccess();
				} catch (Exception e) {
					Log.w(TAG, "login of " + mUid + " failed", e);
					if (connection != null) {
						// A half-open connection is dropped so a failed attempt leaves nothing
						// running.
						connection.disconnect();
					}
					TCError error = new TCError();
					error.errorMessage = e.getMessage();
					// errorMessage is null when the exception carries no message.
					mListener.onLoginFailed(error);
				}
			}
		}.start();
	}

	public void disconnect() {
		// Does nothing before a login has succeeded.
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}

	/**
	 * Runs on the connection's thread, not the main thread.
	 */
	void receive(String body) {
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			// An unparsable body becomes an empty object and falls through to the log branch.
			json = new JSONObject();
		}
		// typefile is checked before type, so a body with both counts as a message.
		if (json.has("typefile")) {
			TCMessage message = new TCMessage(json);
			message.setSendState(1);
			mManager.addSession(message);
			mContext.sendBroadcast(new Intent(UPDATE_COUNT_ACTION));
			// Called after storing, so the listener can rely on the session already holding the
			// message.
			if (mManager.getMessageListenser() != null) {
				mManager.getMessageListenser().onNewMessage(message);
			}
		} else if (json.has("type")) {
			TCNotifyVo notify = new TCNotifyVo(json);
			TCNotifyTable table = new TCNotifyTable(TCDBHelper.getInstance(mContext).getWritableDatabase());
			// Must run before insert, or the new row could be removed along with the old one.
			table.deleteSame(notify);
			table.insert(notify);
			// The session list reloads for notifications as well as messages.
			mContext.sendBroadcast(new Intent(UPDATE_COUNT_ACTION));
			// Per the action constants: 20006 is removal from a group, 20005 a deleted group,
			// 20002 an agreed application to join.
			if (notify.getType() == 20006) {
				mContext.sendBroadcast(new Intent(KICK_GROUP_ACTION).putExtra("groupid", notify.getRoomID()));
			} else if (notify.getType() == 20005) {
				mContext.sendBroadcast(new Intent(DELETE_GROUP_ACTION).putExtra("groupid", notify.getRoomID()));
			} else if (notify.getType() == 20002) {
				// This action carries the room id under the key "id", not "groupid".
				mContext.sendBroadcast(new Intent(AGREE_ADD_GROUP_ACTION).putExtra("id", notify.getRoomID()));
			}
			if (mManager.getNotifyListenser() != null) {
				mManager.getNotifyListenser().onNewNotify(notify);
			}
		} else {
			Log.w(TAG, "ignored a body that is neither a message nor a notification: " + body);
		}
	}
}
