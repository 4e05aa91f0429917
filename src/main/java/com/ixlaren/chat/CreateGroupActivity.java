/*
 * Collects a group name and a description and sends them to TCChatManager. It creates a group when
 * no group extra is given and edits the given group otherwise. Whether mGroup is null decides the
 * title, the prefill, the call made and what happens on success. The progress dialog is opened
 * through mBaseHandler before the call, and the listener closes it through the same handler,
 * either with an error toast or with a success toast and finish.
 */
package com.ixlaren.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gongqian.salary.R;
import com.ixlaren.chatsdk.Interface.TCBaseListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCGroup;

/**
 * Creates a group from a name and a description; with the "group" extra (a TCGroup) it edits that
 * group instead and asks GroupDetailActivity to reload it.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

	private TCGroup mGroup;

	private EditText mNameEditText, mDescEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_group_layout);
		// Lets an ACTION_FINISH broadcast close this screen too.
		registerFinishReceiver();
		mGroup = (TCGroup) getIntent().getSerializableExtra("group");
		setTitleContent(R.drawable.back_btn, 0, mContext.getString(mGroup == null ? R.string.create_group
				: R.string.edit_group));
		mLeftBtn.setOnClickListener(this);
		mNameEditText = (EditText) findViewById(R.id.groupname);
		mDescEditText = (EditText) findViewById(R.id.description);
		findViewById(R.id.savebtn).setOnClickListener(this);
		if (mGroup != null) {
			mNameEditText.setText(mGroup.getGroupName());
			mDescEditText.setText(mGroup.getGroupDescription());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
			return;
		}
		String name = mNameEditText.getText().toString().trim();
		String desc = mDescEditText.getText().toString().trim();
		// The name is required; the description may be empty.
		if (TextUtils.isEmpty(name)) {
			showToast(mContext.getString(R.string.please_input) + mContext.getString(R.string.group_name));
			return;
		}
		hideSoftKeyboard();
		// Opens the dialog through the handler, the same path the listener later uses to close it.
		Message message = new Message();
		message.what = 11112;
		message.obj = mContext.getString(R.string.send_loading);
		mBaseHandler.sendMessage(message);
		if (mGroup == null) {
			TCChatManager.getInstance().createGroup(name, desc, null, null, mListener);
		} else {
			TCChatManager.getInstance().editGroup(mGroup.getGroupID(), name, null, desc, null, mListener);
		}
	}

	private TCBaseListener mListener = new TCBaseListener() {

		@Override
		public void onError(TCError error) {
			Message message = new Message();
			// When errorMessage is empty, the handler shows the generic load error instead.
			message.what = 11818;
			message.obj = error.errorMessage;
			mBaseHandler.sendMessage(message);
		}

		@Override
		public void onProgress(int percent) {
		}

		@Override
		public void doComplete() {
			// Posted to the main-thread handler because the dialog, the toasts and finish must run
			// there, whatever thread calls the listener.
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					baseHideProgressDialog();
					if (mGroup == null) {
						showToast(mContext.getString(R.string.create_group_success));
					} else {
						// Only in edit mode: the group id tells the detail screen which group to
						// reload.
						Intent intent = new Intent(GroupDetailActivity.ACTION_REFRESH_GROUP_DETAIL);
						intent.putExtra("groupid", mGroup.getGroupID());
						mContext.sendBroadcast(intent);
						showToast(mContext.getString(R.string.operate_success));
					}
					finish();
				}
			});
		}
	};
}
