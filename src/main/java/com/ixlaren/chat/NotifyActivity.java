/*
 * Loads the stored notifications from TCChatManager once in onCreate, marks each unread one read
 * and saves it back, all before the list is shown. It then broadcasts UPDATE_COUNT_ACTION so that
 * counts are redrawn. NotifyAdapter draws mNotifies using text() for the message and
 * FeatureFunction.getSecondTime for the time. Each row's delete button removes its entry from
 * storage and from the list.
 */
package com.ixlaren.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.welvatra.hx.haoxinchat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The system notifications, newest first, each with its text by type and a delete button. Opening
 * the list marks them read; the session list is told after that and after each delete.
 */
public class NotifyActivity extends BaseActivity {

	private final List<TCNotifyVo> mNotifies = new ArrayList<TCNotifyVo>();
	private NotifyAdapter mAdapter = new NotifyAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_layout);
		setTitleContent(R.drawable.back_btn, 0, getString(R.string.system_info));
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<TCNotifyVo> list = TCChatManager.getInstance().queryNotifyList();
		// A null result is treated as an empty list.
		if (list != null) {
			mNotifies.addAll(list);
		}
		for (TCNotifyVo vo : mNotifies) {
			// Only state 0 is changed to 1, so entries already at 1 are not written again.
			if (vo.getNotifyReadState() == 0) {
				vo.setNotifyReadState(1);
				TCChatManager.getInstance().updateNotify(vo);
			}
		}
		((ListView) findViewById(R.id.notify_list)).setAdapter(mAdapter);
		sendBroadcast(new Intent(ChatActivity.UPDATE_COUNT_ACTION));
	}

	/** A friend event (10001-10004) is its user's name and what they did; others keep their content. */
	static String text(Context context, TCNotifyVo vo) {
		// Without a user the name is empty, and the line starts with the action text.
		String name = vo.getUser() == null ? "" : vo.getUser().getName();
		// Example: type 10002 whose user is named N gives N followed by the
		// agree_add_friend_with_you string, while any type outside 10001-10004 returns
		// getContent() unchanged.
		switch (vo.getType()) {
		case 10001:
			return name + context.getString(R.string.apply_add_friend_with_you);
		case 10002:
			return name + context.getString(R.string.agree_add_friend_with_you);
		case 10003:
			return name + context.getString(R.string.refuse_add_friend_with_you);
		case 10004:
			return name + context.getString(R.string.unbind_friendship);
		default:
			return vo.getContent();
		}
	}

	private class NotifyAdapter extends BaseAdapter {

		public int getCount() {
			return mNotifies.size();
		}

		public TCNotifyVo getItem(int position) {
			return mNotifies.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the content, the time and the delete listener are set again on
			// every bind, using this position's entry.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.notify_item, null);
			}
			final TCNotifyVo vo = mNotifies.get(position);
			((TextView) convertView.findViewById(R.id.notify_content)).setText(text(mContext, vo));
			((TextView) convertView.findViewById(R.id.notify_time)).setText(FeatureFunction.getSecondTime(vo.getTime()));
			convertView.findViewById(R.id.deletebtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleted from storage and then from the list, and the counts are broadcast
					// again after each delete.
					TCChatManager.getInstance().deleteNotify(vo);
					mNotifies.remove(vo);
					notifyDataSetChanged();
					sendBroadcast(new Intent(ChatActivity.UPDATE_COUNT_ACTION));
				}
			});
			return convertView;
		}
	}
}
