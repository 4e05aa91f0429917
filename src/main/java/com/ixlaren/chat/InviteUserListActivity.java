/*
 * Loads the friend list into mFriends on a worker thread, and FriendAdapter shows it with
 * checkboxes; a friend's isShow flag is its checked state. mJoinUids holds the current members,
 * parsed from the uids extra and replaced whenever an ACTION_REFRESH_JOIN_UIDS broadcast names
 * this group. showFriends checks every member. A tap toggles only non-members. The invite button
 * collects the checked non-members and invites them through TCChatManager one at a time, each
 * completion starting the next.
 */
package com.ixlaren.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.ixlaren.chat.adapter.FriendAdapter;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chat.net.ThinkchatException;
import com.ixlaren.chatsdk.Interface.TCBaseListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The own friends with checkboxes, for inviting them to the group "groupid". The members in
 * "uids" (comma-separated, kept current by ACTION_REFRESH_JOIN_UIDS) are checked and stay so; the
 * invite button invites every other checked friend, one after the other.
 */
public class InviteUserListActivity extends BaseActivity implements View.OnClickListener {

	private static final String ACTION_REFRESH_JOIN_UIDS = "com.xizue.thinkchat.intent.action.ACTION_REFRESH_JOIN_UIDS";

	private String mGroupID;

	private List<String> mJoinUids;

	private List<User> mFriends = new ArrayList<User>();

	private FriendAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_user_list_layout);
		registerFinishReceiver();
		// Registered here and unregistered in onDestroy; the receiver field is already set before
		// onCreate runs.
		registerReceiver(mReceiver, new IntentFilter(ACTION_REFRESH_JOIN_UIDS));
		mGroupID = getIntent().getStringExtra("groupid");
		setJoinUids(getIntent().getStringExtra("uids"));
		setTitleContent(R.drawable.back_btn, 0, mContext.getString(R.string.invite_friend));
		mLeftBtn.setOnClickListener(this);
		findViewById(R.id.invitebtn).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.friend_list);
		mAdapter = new FriendAdapter(mContext, mFriends);
		mAdapter.setIsShowCheckBox(true);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = mFriends.get(position);
				// Members cannot be toggled, so their boxes stay checked.
				if (!mJoinUids.contains(user.uid)) {
					user.isShow = !user.isShow;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		Message message = new Message();
		message.what = 11112;
		message.obj = mContext.getString(R.string.add_more_loading);
		mBaseHandler.sendMessage(message);
		getFriendList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// mGroupID comes from the groupid extra, which must be present; broadcasts for other
			// groups are ignored.
			if (mGroupID.equals(intent.getStringExtra("groupid"))) {
				setJoinUids(intent.getStringExtra("uids"));
				showFriends();
			}
		}
	};

	private void setJoinUids(String uids) {
		// Example: "3,7" gives ["3","7"], while null or an empty string gives an empty list; items
		// are not trimmed, so "3, 7" holds " 7", which matches no uid.
		mJoinUids = Arrays.asList(TextUtils.isEmpty(uids) ? new String[0] : uids.split(","));
	}

	private void showFriends() {
		for (User user : mFriends) {
			// The OR keeps boxes the user already checked and adds the members, so a refresh never
			// unchecks anything.
			user.isShow = user.isShow || mJoinUids.contains(user.uid);
		}
		mAdapter.setData(mFriends);
		mAdapter.notifyDataSetChanged();
	}

	private void getFriendList() {
		new Thread() {
			@Override
			public void run() {
				String error = null;
				try {
					final List<User> friends = Common.getThinkchatInfo().getFriendList();
					// A null list without an exception leaves error null, and the handler then
					// shows the generic load error.
					if (friends != null) {
						mBaseHandler.post(new Runnable() {
							@Override
							public void run() {
								baseHideProgressDialog();
								// Appended on the main thread, where the adapter reads the list.
								mFriends.addAll(friends);
								showFriends();
							}
						});
						return;
					}
				} catch (ThinkchatException e) {
					error = mContext.getString(R.string.timeout);
				}
				Message message = new Message();
				message.what = 11818;
				message.obj = error;
				mBaseHandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
			return;
		}
		List<String> uids = new ArrayList<String>();
		for (User user : mFriends) {
			// Members are skipped even though they are checked, so only people who are not yet
			// members are invited.
			if (user.isShow && !mJoinUids.contains(user.uid)) {
				uids.add(user.uid);
			}
		}
		if (uids.isEmpty()) {
			showToast(mContext.getString(R.string.please_choose_friend));
			return;
		}
		Message message = new Message();
		message.what = 11112;
		message.obj = mContext.getString(R.string.send_loading);
		mBaseHandler.sendMessage(message);
		invite(uids, 0);
	}

	/** Invites uids[index] and then the rest; the screen closes once all are invited. */
	private void invite(final List<String> uids, final int index) {
		// Example with two uids: invite(0) completes and calls invite(1), whose completion calls
		// invite(2); 2 equals the size, so the screen finishes. An error stops the chain: the
		// dialog closes with the error, friends already invited stay invited, and the screen stays
		// open.
		if (index == uids.size()) {
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					baseHideProgressDialog();
					showToast(mContext.getString(R.string.invite_success));
					finish();
				}
			});
			return;
		}
		TCChatManager.getInstance().inviteAddGroup(mGroupID, uids.get(index), new TCBaseListener() {

			@Override
			public void onError(TCError error) {
				Message message = new Message();
				message.what = 11818;
				message.obj = error.errorMessage;
				mBaseHandler.sendMessage(message);
			}

			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void doComplete() {
				invite(uids, index + 1);
			}
		});
	}
}
