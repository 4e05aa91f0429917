package com.ixlaren.chat.global;

import android.content.Context;
import android.text.TextUtils;

import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.net.ThinkchatInfo;
import com.ixlaren.chatsdk.TCChatManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The chat screens' shared state: the account API, the saved login and the current uid and token.
 * The uid is the one the server gave at register, the same the SDK logs in to XMPP with.
 */
public class Common {

	private static final String LOGIN_FILE = "chat_login_user";

	private static final ThinkchatInfo mThinkchatInfo = new ThinkchatInfo();

	private static String mUid = "";

	private static String mToken = "";

	public static ThinkchatInfo getThinkchatInfo() {
		return mThinkchatInfo;
	}

	public static boolean verifyNetwork(Context context) {
		return TCChatManager.verifyNetwork(context);
	}

	/** Keeps the logged-in user, with the password the caller set on it, across starts. */
	public static void saveLoginResult(Context context, User user) {
		try {
			// A private app file, overwritten on each save. A failed write is only logged.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(LOGIN_FILE, Context.MODE_PRIVATE));
			out.writeObject(user);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The saved login, or null when there is none. */
	public static User getLoginResult(Context context) {
		try {
			// A missing file and one written by an incompatible User class both end in null.
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(LOGIN_FILE));
			User user = (User) in.readObject();
			in.close();
			return user;
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	public static void setUid(String uid) {
		mUid = uid;
	}

	/** The uid set since the start, else the saved login's. */
	public static String getUid(Context context) {
		// While mUid is empty, the file is read on every call. With no saved login, the empty mUid
		// is returned.
		User user = TextUtils.isEmpty(mUid) ? getLoginResult(context) : null;
		return user != null ? user.uid : mUid;
	}

	public static void setToken(String token) {
		mToken = token;
	}

	/** The token set since the start, else the saved login's. */
	public static String getToken(Context context) {
		// Same fallback as getUid. ThinkchatInfo.request adds the result to every account API
		// call.
		User user = TextUtils.isEmpty(mToken) ? getLoginResult(context) : null;
		return user != null ? user.mToken : mToken;
	}
}
