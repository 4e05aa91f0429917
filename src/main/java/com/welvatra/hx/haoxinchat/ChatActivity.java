/*
 * Shows the user's chat sessions from TCChatManager, plus one synthetic system-notice entry when a
 * new notify exists. Loading happens on create, on the title right button and on each
 * UPDATE_COUNT_ACTION broadcast. initSession builds the list, and sort rewrites head URLs and
 * orders it on a worker thread. mHandler then copies the result into mSessionList on the main
 * thread and refreshes the adapter. Item buttons either delete a session or open a screen chosen
 * by chat type or session name.
 */
package com.welvatra.hx.haoxinchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gongqian.salary.R;
import com.ixlaren.chat.ChatMainActivity;
import com.ixlaren.chat.NotifyActivity;
import com.ixlaren.chat.adapter.SessionAdapter;
import com.ixlaren.chat.listener.ItemButtonClickListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.ixlaren.chatsdk.entity.TCSession;
import com.ixlaren.chatsdk.entity.TextMessageBody;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.MOAOnClickListener;
import com.welvatra.hx.common.activity.BaseActivity;
import com.welvatra.hx.filecabinet.activity.FileListActivity;
import com.welvatra.hx.notice.NoticeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
	// 会话列表
	public ListView mListView;
	private SessionAdapter mAdapter;
	public List<TCSession> mSessionList = new ArrayList<TCSession>();
	public static final String UPDATE_COUNT_ACTION = "com.welvatra.sdydbg.haoxinchat.UPDATE_COUNT_ACTION";
	/**
	 * Screen width in pixels, read in onCreate and passed to every SessionAdapter this activity
	 * builds.
	 */
	protected int mWidth = 0;

	/**
	 * Matches "emoji_" followed by zero to three digits, so both "emoji_" and "emoji_123" match.
	 */
	public static final String EMOJIREX = "emoji_[\\d]{0,3}";// 表情正则规则

	// 通知栏ID（固定为10000）
	public static final int NOTIFY_TYPE = 10000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		initView();
	}

	MOAOnClickListener buttonClickListener = new MOAOnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.title_rightBtn:
				initSession();
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// isEmpty also covers a null action, so equals is never called on null.
			if (!TextUtils.isEmpty(action)
					&& action.equals(UPDATE_COUNT_ACTION)) {
				initSession();
			}
		}
	};

	/**
	 * 初始化布局
	 */
	private void initView() {

		View mView = getLayoutInflater().inflate(
				R.layout.fragment_chat_layout, null);

		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		mainView.addView(mView, mParams);

		setTitleText("消息");

		mListView = (ListView) mView.findViewById(R.id.session_list);
		mAdapter = new SessionAdapter(mContext, mSessionList, mWidth);
		mAdapter.setItemBtnClickListener(mListener);
		mListView.setAdapter(mAdapter);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(UPDATE_COUNT_ACTION);
		// The receiver reloads the sessions whenever UPDATE_COUNT_ACTION is broadcast; onDestroy
		// unregisters it.
		mContext.registerReceiver(mReceiver, mFilter);
		// Initial load; later reloads come from the receiver or the title button.
		initSession();
	}

	/**
	 * 初始化会话列表
	 * */
	private void initSession() {
		// A null result becomes an empty list, so the notify session can still be added and the
		// handler still runs.
		List<TCSession> list = TCChatManager.getInstance().getSessionList();
		if (list == null) {
			list = new ArrayList<TCSession>();
		}
		TCNotifyVo vo = TCChatManager.getInstance().queryNewNotify();
		if (vo != null) {
			// Types 10001 to 10004 rebuild the text as the sender's name plus an apply, agree,
			// refuse or unbind string; any other type keeps the SDK content.
			if (vo.getType() == 10002) {
				vo.setContent(vo.getUser().getName()
						+ mContext.getString(R.string.agree_add_friend_with_you));
			} else if (vo.getType() == 10001) {
				vo.setContent(vo.getUser().getName()
						+ mContext.getString(R.string.apply_add_friend_with_you));
			} else if (vo.getType() == 10003) {
				vo.setContent(vo.getUser().getName()
						+ mContext.getString(R.string.refuse_add_friend_with_you));
			} else if (vo.getType() == 10004) {
				vo.setContent(vo.getUser().getName()
						+ mContext.getString(R.string.unbind_friendship));
			}
			int count = TCChatManager.getInstance().queryNotifyUnreadCount();
			// 最近一条消息
			TCMessage msg = new TCMessage();
			TextMessageBody body = new TextMessageBody(vo.getContent());
			msg.setTextMessageBody(body);

			// The synthetic entry's chat type is NOTIFY_TYPE, which the item click handler checks
			// to open NotifyActivity instead of a chat.
			TCSession session = new TCSession();
			session.setSessionName(mContext.getString(R.string.system_info));
			session.setUnreadCount(count);
			session.setLastMessageTime(vo.getTime());
			session.setChatType(NOTIFY_TYPE);
			session.setTCMessage(msg);
			list.add(session);
		}
		sort(list);
	}

	private void sort(final List<TCSession> sessionList) {
		// Runs off the UI thread and touches only the passed list; mSessionList is changed in the
		// handler on the main thread.
		new Thread() {
			public void run() {
				if (sessionList != null && sessionList.size() != 0) {
					for (int i = 0; i < sessionList.size(); i++) {
						TCSession session = sessionList.get(i);
						if (session != null) {
							String headpic = session.getSessionHead();
							// Relative head paths get Constants.IM_HEAD_ADDRESS prepended, e.g.
							// "a.jpg" becomes the prefix plus "a.jpg". Values starting with "http"
							// and empty values are left as they are.
							if (headpic != null && !"".equals(headpic)
									&& !headpic.startsWith("http")) {

								session.setSessionHead(Constants.IM_HEAD_ADDRESS
										+ headpic);
							}
						}
					}
					// rhs is compared against lhs, so the order is newest first: times 5 and 9
					// sort as 9, 5.
					Collections.sort(sessionList, new Comparator<TCSession>() {
						public int compare(TCSession lhs, TCSession rhs) {

							Long first = Long.valueOf(rhs
									.getLastMessageTime());
							Long second = Long.valueOf(lhs
									.getLastMessageTime());
							return first.compareTo(second);
						}
					});
				}
				// Sent even for an empty list, so the handler still calls updateListView.
				Message msg = new Message();
				msg.what = REFRESH_ADAPTER;
				msg.obj = sessionList;
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initView.
		mContext.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private static final int REFRESH_ADAPTER = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_ADAPTER:
				List<TCSession> result = (List<TCSession>) msg.obj;
				if (result != null) {
					// Clearing and refilling mSessionList in place keeps it the same object the
					// adapter was built with.
					if (mSessionList != null) {
						mSessionList.clear();
					}
					mSessionList.addAll(result);
				}
				updateListView();
				break;
			}
		};
	};

	private ItemButtonClickListener mListener = new ItemButtonClickListener() {

		public void onItemBtnClick(View v, int position) {
			int id = v.getId();
			switch (id) {
			case R.id.deletebtn:
				// Deletes in the SDK by sender id and chat type, removes the row locally, then
				// broadcasts so unread counts can be refreshed elsewhere.
				TCChatManager.getInstance().deleteSession(
						mSessionList.get(position).getFromId(),
						mSessionList.get(position).getChatType());
				mSessionList.remove(position);
				updateListView();
				mContext.sendBroadcast(new Intent("com.xizue.thinkchat.action.UPDATE_SESSION_UNREAD_COUNT"));
				break;
			case R.id.ll_content:
				// Notify entries go to NotifyActivity; other entries are routed by comparing the
				// session name with fixed strings, and any name that matches neither opens
				// ChatMainActivity.
				if (mSessionList.get(position).getChatType() == NOTIFY_TYPE) {
					// 跳转通知栏
					Intent intent = new Intent(mContext, NotifyActivity.class);
					startActivity(intent);
				} else {
					if (mSessionList.get(position).getSessionName()
							.equals("通知公告提醒")) {
						// 通知公告
						Intent intent = new Intent();
						intent.setClass(mContext, NoticeActivity.class);
						intent.putExtra("session", mSessionList.get(position));
						startActivity(intent);
					} else if (mSessionList.get(position).getSessionName()
							.equals("文件柜提醒")) {
						// 文件柜
						Intent intent = new Intent();
						intent.setClass(mContext, FileListActivity.class);
						intent.putExtra("session", mSessionList.get(position));
						intent.putExtra("shareType", "2");
						startActivity(intent);
					} else {
						// 跳转到聊天页面
						Intent intent = new Intent(mContext,
								ChatMainActivity.class);
						intent.putExtra("session", mSessionList.get(position));
						startActivity(intent);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void updateListView() {
		if (mAdapter != null) {
			// The adapter normally exists from initView; the else branch only rebuilds it with the
			// same listener and width.
			mAdapter.setData(mSessionList);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new SessionAdapter(mContext, mSessionList, mWidth);
			mAdapter.setItemBtnClickListener(mListener);
			mListView.setAdapter(mAdapter);
		}

	}

}
