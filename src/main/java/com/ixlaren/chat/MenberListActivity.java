/*
 * Fetches the group's members page by page through TCChatManager, starting at page 1, and turns
 * each TCUser into a User in mMenbers, which FriendAdapter shows. Each page's result is handled on
 * the main thread through mBaseHandler: it appends, redraws and requests the next page while
 * hasMore holds, so the loading dialog stays up until the last page. A long press opens a sheet,
 * and confirming it calls kickGroupMenber. Success removes the row and broadcasts the group id,
 * and errors from both loading and removing go through showError.
 */
package com.ixlaren.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.ixlaren.chat.adapter.FriendAdapter;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.Interface.TCBaseListener;
import com.ixlaren.chatsdk.Interface.TCMenberListListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCPageInfo;
import com.ixlaren.chatsdk.entity.TCUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the group "groupid", page after page. A tap opens the member's profile; when
 * "grouprole" is 1 (the manager) a long press offers to remove the member, and
 * GroupDetailActivity then counts one less.
 */
public class MenberListActivity extends BaseActivity {

	private String mGroupID;

	private int mGroupRole;

	private List<User> mMenbers = new ArrayList<User>();

	private FriendAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menber_list_layout);
		registerFinishReceiver();
		mGroupID = getIntent().getStringExtra("groupid");
		// Without the extra the role is 0, not 1, so long presses do nothing.
		mGroupRole = getIntent().getIntExtra("grouprole", 0);
		setTitleContent(R.drawable.back_btn, 0, mContext.getString(R.string.group_menber));
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.menber_list);
		mAdapter = new FriendAdapter(mContext, mMenbers);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("fuid", mMenbers.get(position).uid);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				User user = mMenbers.get(position);
				// Returning false leaves the long press unconsumed, and the manager's own uid is
				// excluded, so a manager cannot remove themselves.
				if (mGroupRole != 1 || user.uid.equals(Common.getUid(mContext))) {
					return false;
				}
				showKickDialog(user);
				return true;
			}
		});
		Message message = new Message();
		message.what = 11112;
		message.obj = mContext.getString(R.string.add_more_loading);
		mBaseHandler.sendMessage(message);
		loadMenbers(1);
	}

	private void loadMenbers(final int page) {
		TCChatManager.getInstance().getGroupMenberList(mGroupID, page, new TCMenberListListener() {

			@Override
			public void onError(TCError error) {
				// An error on any page closes the dialog with its message, and members already
				// loaded stay listed.
				showError(error);
			}

			@Override
			public void doComplete(final List<TCUser> users, final TCPageInfo pageInfo) {
				// All list work is posted to the main thread, where the adapter reads mMenbers.
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						for (TCUser tcUser : users) {
							User user = new User();
							user.uid = tcUser.getUid();
							user.nickName = tcUser.getName();
							user.mSmallHead = tcUser.getHead();
							mMenbers.add(user);
						}
						showMenbers();
						// Example: if page 1 reports hasMore and page 2 does not, page 1 is
						// appended and shown, page 2 is requested, and after page 2 the dialog
						// closes; a null pageInfo is treated as the last page.
						if (pageInfo != null && pageInfo.hasMore) {
							loadMenbers(page + 1);
						} else {
							baseHideProgressDialog();
						}
					}
				});
			}
		});
	}

	private void showMenbers() {
		mAdapter.setData(mMenbers);
		mAdapter.notifyDataSetChanged();
	}

	private void showKickDialog(final User user) {
		// The picture-chooser sheet is reused: its camera button is disabled and shows the
		// member's name, and its gallery button becomes the remove action.
		final Dialog dlg = new Dialog(mContext, R.style.MMThem_DataSheet);
		View layout = getLayoutInflater().inflate(R.layout.choose_picture_dialog, null);
		// mWidth from BaseActivity makes the sheet at least as wide as the screen.
		layout.setMinimumWidth(mWidth);
		Button promptView = (Button) layout.findViewById(R.id.camera);
		Button okBtn = (Button) layout.findViewById(R.id.gallery);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelbtn);
		promptView.setEnabled(false);
		promptView.setText(user.nickName);
		okBtn.setText(mContext.getString(R.string.remove_from_group));
		cancelBtn.setText(mContext.getString(R.string.cancel));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes first, then the loading dialog opens while the removal runs.
				dlg.dismiss();
				Message message = new Message();
				message.what = 11112;
				message.obj = mContext.getString(R.string.send_loading);
				mBaseHandler.sendMessage(message);
				kick(user);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	private void kick(final User user) {
		TCChatManager.getInstance().kickGroupMenber(mGroupID, user.uid, new TCBaseListener() {

			@Override
			public void onError(TCError error) {
				showError(error);
			}

			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void doComplete() {
				mBaseHandler.post(new Runnable() {
					@Override
					public void run() {
						baseHideProgressDialog();
						// The User object that the long press took from mMenbers is the one passed
						// here for removal.
						mMenbers.remove(user);
						showMenbers();
						// The broadcast carries the group id so that GroupDetailActivity can match
						// it.
						mContext.sendBroadcast(new Intent(GroupDetailActivity.ACTION_UPDATE_MENBER_COUNT).putExtra("groupid", mGroupID));
						showToast(mContext.getString(R.string.operate_success));
					}
				});
			}
		});
	}

	private void showError(TCError error) {
		// Shared by loading and removing; an empty errorMessage becomes the generic load error in
		// the handler.
		Message message = new Message();
		message.what = 11818;
		message.obj = error.errorMessage;
		mBaseHandler.sendMessage(message);
	}
}
