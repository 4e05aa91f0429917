package com.ixlaren.chat.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat user as the account API returns it ("uid", "name", "head", "sign", "gender", "isfriend",
 * "token", "phone"); also the saved login, which adds the locally kept password.
 */
public class User implements Serializable {

	/**
	 * Fixed so that a saved login still reads back after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	public String uid;
	public String nickName;
	/** Kept on the device only; the server never returns it. */
	public String password;
	public String mToken;
	public String mSmallHead;
	public String mMiddleHead;
	public String sign;
	/** 0 male, 1 female, 2 secret */
	public int mGender = 2;
	/** 0 not a friend, otherwise a friend */
	public int mIsFriend;
	/** Sort key of a friend list: its first letter picks the section. */
	public String mSort;
	public String phone;
	/** Checked in a friend list with checkboxes. */
	public boolean isShow;

	public User() {
	}

	public User(JSONObject json) {
		// With the null fallback, absent fields stay null rather than "".
		uid = json.optString("uid", null);
		nickName = json.optString("name", null);
		mSmallHead = json.optString("head", null);
		// The API gives one head, and both sizes use it.
		mMiddleHead = mSmallHead;
		sign = json.optString("sign", null);
		mGender = json.optInt("gender", 2);
		mIsFriend = json.optInt("isfriend", 0);
		mToken = json.optString("token", null);
		phone = json.optString("phone", null);
	}
}
