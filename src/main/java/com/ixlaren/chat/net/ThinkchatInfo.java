package com.ixlaren.chat.net;

import com.ixlaren.chat.entity.AppState;
import com.ixlaren.chat.entity.LoginResult;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.net.BaseParameters;
import com.ixlaren.chatsdk.net.IxlarenChatException;
import com.ixlaren.chatsdk.net.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-account API of the chat server (SERVER + "/user/api/<action>"), posted the SDK's way:
 * Utility adds the SDK's login uid as the caller, the token kept by Common goes with it, and the
 * answer is {"state":{...},"data":{...}}. SERVER is the same "Logistic" server the SDK is pointed at.
 */
public class ThinkchatInfo {

	private String SERVER;

	public void setServer(String server) {
		this.SERVER = server;
	}

	/** Makes the account (and its chat login); the answer holds the new user with uid and token. */
	public LoginResult register(String mobile, String nickName, String password) throws ThinkchatException {
		BaseParameters bundle = new BaseParameters();
		bundle.add("phone", mobile);
		bundle.add("nickname", nickName);
		bundle.add("password", password);
		// The new uid and token arrive in the answer's user; nothing is stored in Common here.
		return new LoginResult(request("/user/api/register", bundle));
	}

	/** The profile of fuid, or the caller's own (with its token) when fuid is empty. */
	public LoginResult getUserDetail(String fuid) throws ThinkchatException {
		BaseParameters bundle = new BaseParameters();
		bundle.add("fuid", fuid);
		return new LoginResult(request("/user/api/detail", bundle));
	}

	/** Asks fuid to become a friend; fuid gets it as a notification. */
	public AppState applyFriend(String fuid) throws ThinkchatException {
		BaseParameters bundle = new BaseParameters();
		bundle.add("fuid", fuid);
		// mState is null when the answer does not parse or has no "state".
		return new LoginResult(request("/user/api/applyFriend", bundle)).mState;
	}

	public AppState deleteFriend(String fuid) throws ThinkchatException {
		BaseParameters bundle = new BaseParameters();
		bundle.add("fuid", fuid);
		return new LoginResult(request("/user/api/deleteFriend", bundle)).mState;
	}

	/** Changes the caller's own nickname and sign. */
	public AppState editProfile(String nickName, String sign) throws ThinkchatException {
		BaseParameters bundle = new BaseParameters();
		bundle.add("nickname", nickName);
		bundle.add("sign", sign);
		return new LoginResult(request("/user/api/edit", bundle)).mState;
	}

	/**
	 * The caller's friends in the order of their sort keys ("sort", kept in mSort), or null when
	 * the server refuses.
	 */
	public List<User> getFriendList() throws ThinkchatException {
		try {
			JSONObject json = new JSONObject(request("/user/api/friendList", new BaseParameters()));
			// A missing "state" or "code" throws, which also ends in null.
			if (json.getJSONObject("state").getInt("code") != 0) {
				return null;
			}
			JSONArray array = json.getJSONArray("data");
			List<User> friends = new ArrayList<User>();
			// An empty "data" array gives an empty list, not null.
			for (int i = 0; i < array.length(); i++) {
				User user = new User(array.getJSONObject(i));
				// A friend without "sort" gets "", which has no first letter to pick a section.
				user.mSort = array.getJSONObject(i).optString("sort");
				friends.add(user);
			}
			return friends;
		} catch (JSONException e) {
			return null;
		}
	}

	private String request(String action, BaseParameters bundle) throws ThinkchatException {
		// Added to every call. It is empty when no token was set and no login is saved.
		bundle.add("token", Common.getToken(TCChatManager.getInstance().getContext()));
		try {
			// A failure to reach the server comes back as ThinkchatException, with the SDK's
			// exception as its cause.
			return Utility.openUrl(SERVER + action, "POST", bundle, 1, null);
		} catch (IxlarenChatException e) {
			throw new ThinkchatException(e);
		}
	}
}
