/*
 * Builds the screen from the session extra and loads the first PAGE_SIZE messages of that
 * conversation from TCChatManager into mMessages. A ChatAdapter shows them and also drives audio
 * playback through mPlayListener. mMessages is the adapter's backing list and is changed only on
 * the main thread, because sends, send results and incoming messages all pass through
 * runOnUiThread before touching it. While the screen is open it is TCChatManager's notify
 * listener. On destroy it removes that listener only if no other screen has replaced it, then
 * stops audio and frees the adapter's cached bitmaps.
 */
package com.ixlaren.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.ixlaren.chat.action.AudioPlayListener;
import com.ixlaren.chat.adapter.ChatAdapter;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chat.listener.ItemButtonClickListener;
import com.ixlaren.chatsdk.Interface.TCMessageListener;
import com.ixlaren.chatsdk.Interface.TCNotifyMessageListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCSession;
import com.ixlaren.chatsdk.entity.TextMessageBody;
import com.welvatra.hx.haoxinchat.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The conversation of the "session" extra (a TCSession, one-to-one or group): its newest messages
 * through ChatAdapter, mine on the right, and a text input. A sent message is stored at once
 * (sending), then marked sent or failed; tapping a failed one's icon sends it again. Messages of
 * this conversation that arrive while it is open are added, and it stays read.
 */
public class ChatMainActivity extends BaseActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 20;

	private TCSession mSession;
	private final List<TCMessage> mMessages = new ArrayList<TCMessage>();
	private ChatAdapter mAdapter;
	private AudioPlayListener mPlayListener = new AudioPlayListener();
	private ListView mListView;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		// The extra is required; without a session the calls below throw.
		mSession = (TCSession) getIntent().getSerializableExtra("session");
		setTitleContent(R.drawable.back_btn, 0, mSession.getSessionName());
		mLeftBtn.setOnClickListener(this);
		mInput = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send_btn).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.chat_list);
		// Page 1 with a PAGE_SIZE of 20 gives at most 20 messages as the starting history.
		mMessages.addAll(TCChatManager.getInstance().getMessageListByPage(mSession.getFromId(),
				mSession.getChatType(), 1, PAGE_SIZE));
		mAdapter = new ChatAdapter(mMessages, mContext, mPlayListener);
		mPlayListener.setAdapter(mAdapter);
		mAdapter.setItemBtnListener(new ItemButtonClickListener() {
			public void onItemBtnClick(View v, int position) {
				TCMessage message = mMessages.get(position);
				// A tap on a row's button resends only when its send state is 0; every other state
				// is ignored, so a message that is already sending is not sent twice.
				if (message.getSendState() == 0) {
					send(message);
				}
			}
		});
		mListView.setAdapter(mAdapter);
		// TCChatManager keeps a single notify listener, so setting it here replaces whatever
		// listener was there before.
		TCChatManager.getInstance().setNotifyMessageListener(mMessageListener);
		resetUnreadCount();
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it is still ours, so a screen that set its own listener later keeps
		// it.
		if (TCChatManager.getInstance().getMessageListenser() == mMessageListener) {
			TCChatManager.getInstance().setNotifyMessageListener(null);
		}
		mPlayListener.stop();
		FeatureFunction.freeBitmap(mAdapter.getImageLoader().getImageBuffer());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.chat_send_btn:
			// Whitespace-only input trims to empty and is not sent; the field is cleared before
			// sending, so a second tap finds it empty.
			String text = mInput.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				mInput.setText("");
				sendText(text);
			}
			break;
		}
	}

	/** Marks the conversation read and tells the session list and the badges. */
	private void resetUnreadCount() {
		TCChatManager.getInstance().resetUnreadCount(mSession.getFromId(), mSession.getChatType());
		sendBroadcast(new Intent(ChatActivity.UPDATE_COUNT_ACTION));
		sendBroadcast(new Intent("com.xizue.thinkchat.action.UPDATE_SESSION_UNREAD_COUNT"));
	}

	private void sendText(String text) {
		TCMessage message = new TCMessage();
		// A random UUID gives each outgoing message a distinct tag.
		message.setMessageTag(UUID.randomUUID().toString());
		message.setChatType(mSession.getChatType());
		message.setFromId(Common.getUid(mContext));
		User me = Common.getLoginResult(mContext);
		// Without a saved login the sender name and head stay unset, and the message is still
		// sent.
		if (me != null) {
			message.setFromName(me.nickName);
			message.setFromHead(me.mSmallHead);
		}
		message.setToId(mSession.getFromId());
		message.setToName(mSession.getSessionName());
		message.setToHead(mSession.getSessionHead());
		message.setMessageType(1);
		message.setTextMessageBody(new TextMessageBody(text));
		// State 2 is sending, the value send sets again, so the row first appears as sending.
		message.setSendState(2);
		message.setReadState(1);
		// Stored through addSession before the send, so the message is kept whether or not the
		// send succeeds.
		TCChatManager.getInstance().addSession(message);
		mMessages.add(message);
		send(message);
	}

	/** Sends (or sends again) a stored message; the row shows sending until the answer. */
	private void send(final TCMessage message) {
		// Reset to 2 so that a resent message leaves its previous state before the adapter
		// redraws.
		message.setSendState(2);
		mAdapter.notifyDataSetChanged();
		TCChatManager.getInstance().sendMessage(message, new TCMessageListener() {
			public void doComplete(final TCMessage result) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The result replaces the local object in place and takes over its id; if
						// the message is no longer in the list, only the refresh happens.
						int index = mMessages.indexOf(message);
						if (index >= 0) {
							result.setId(message.getId());
							mMessages.set(index, result);
						}
						mAdapter.notifyDataSetChanged();
						sendBroadcast(new Intent(ChatActivity.UPDATE_COUNT_ACTION));
					}
				});
			}

			public void onError(TCMessage failed, final TCError error) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Redrawing shows the failed message's state, and the SDK's error text is
						// toasted.
						mAdapter.notifyDataSetChanged();
						showToast(error.errorMessage);
					}
				});
			}

			public void onError(TCError error) {
			}

			public void onProgress(final int percent) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Only file messages carry an upload progress; for a text message the
						// percentages are ignored.
						if (message.getFileMessageBody() != null) {
							message.getFileMessageBody().setUploadProgress(percent);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			public void doComplete() {
			}
		});
	}

	/** A message of this conversation received while it is open: shown and kept read. */
	private TCNotifyMessageListener mMessageListener = new TCNotifyMessageListener() {
		public void onNewMessage(final TCMessage message) {
			// the conversation is keyed as TCMessageTable keys it: the group, or the other party
			boolean ours = mSession.getFromId().equals(message.getToId())
					|| (message.getChatType() == 100 && mSession.getFromId().equals(message.getFromId()));
			// Example: with a session id of 42, a message addressed to 42 belongs here, and with
			// chat type 100 a message sent from 42 does too; in both cases the chat type must also
			// equal the session's.
			if (message.getChatType() != mSession.getChatType() || !ours) {
				return;
			}
			// Moved to the main thread because mMessages and the adapter are touched only there;
			// resetting the count keeps the open conversation read.
			runOnUiThread(new Runnable() {
				public void run() {
					mMessages.add(message);
					mAdapter.notifyDataSetChanged();
					resetUnreadCount();
				}
			});
		}
	};
}
