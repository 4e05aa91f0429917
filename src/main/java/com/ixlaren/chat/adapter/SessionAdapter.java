/*
 * Binds one row per TCSession from a list it holds but never copies, reusing row views handed back
 * by the list. Each row's content area is set to the width passed in, so the delete button sits
 * past it until the row is scrolled. Both the content and the delete button report to one
 * ItemButtonClickListener with the row's position. The head image comes from ImageLoader, and the
 * row's tag tells it which URL the row currently wants.
 */
package com.ixlaren.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chat.global.ImageLoader;
import com.ixlaren.chat.listener.ItemButtonClickListener;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCSession;

import java.util.List;

/**
 * The session rows of ChatActivity: head, name, last message, time and unread count. The content
 * (ll_content) is as wide as the screen, the delete button (deletebtn) sits beside it; a click on
 * either goes to the ItemButtonClickListener with the row's position.
 */
public class SessionAdapter extends BaseAdapter {

	/**
	 * Chat type of system notification sessions, which always show a fixed head and never load one
	 * by URL.
	 */
	private static final int NOTIFY_TYPE = 10000;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<TCSession> mData;
	private int mWidth;
	private ItemButtonClickListener mListener;
	private ImageLoader mImageLoader = new ImageLoader();

	public SessionAdapter(Context context, List<TCSession> data, int width) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		// Used as a layout width, which is in pixels.
		mWidth = width;
	}

	public void setItemBtnClickListener(ItemButtonClickListener listener) {
		mListener = listener;
	}

	public void setData(List<TCSession> data) {
		// Only swaps the list; the caller must call notifyDataSetChanged for the rows to change.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TCSession getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.session_item, null);
			// Set only when the view is inflated, since a recycled view keeps its layout params.
			convertView.findViewById(R.id.ll_content).getLayoutParams().width = mWidth;
		}
		TCSession session = mData.get(position);
		// A new listener on each bind captures this binding's position, so a recycled view reports
		// the row it now shows.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemBtnClick(v, position);
				}
			}
		};
		convertView.findViewById(R.id.ll_content).setOnClickListener(click);
		convertView.findViewById(R.id.deletebtn).setOnClickListener(click);
		// A recycled row may still be scrolled to show its delete button; this puts it back to the
		// content.
		convertView.scrollTo(0, 0);

		ImageView head = (ImageView) convertView.findViewById(R.id.session_head);
		// Tagged before loading, so ImageLoader skips a late bitmap for a URL this recycled view
		// no longer shows.
		head.setTag(session.getSessionHead());
		if (session.getChatType() == NOTIFY_TYPE) {
			head.setImageResource(R.drawable.system_notify_head);
		} else {
			// The default is set first, so a recycled row never keeps the previous session's head
			// while loading or when there is no head.
			head.setImageResource(R.drawable.default_avatar);
			if (!TextUtils.isEmpty(session.getSessionHead())) {
				mImageLoader.getBitmap(mContext, head, null, session.getSessionHead(), 0, false, false);
			}
		}
		((TextView) convertView.findViewById(R.id.session_name)).setText(session.getSessionName());
		((TextView) convertView.findViewById(R.id.session_content)).setText(content(session.getTCMessage()));
		((TextView) convertView.findViewById(R.id.session_time)).setText(
				session.getLastMessageTime() == 0 ? "" : FeatureFunction.getSecondTime(session.getLastMessageTime()));
		TextView unread = (TextView) convertView.findViewById(R.id.session_unread);
		unread.setText(String.valueOf(session.getUnreadCount()));
		// A count of zero or less hides the badge.
		unread.setVisibility(session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** The last message as one line: its text, or the kind of message it is. */
	private CharSequence content(TCMessage message) {
		if (message == null) {
			return "";
		}
		// Types 2 to 5 show a label; any other type shows its text body, with emoji spans where
		// drawables exist; for example "hi emoji_12" gets an image over "emoji_12", and
		// "emoji_1234" matches only "emoji_123".
		switch (message.getMessageType()) {
		case 2:
			return mContext.getString(R.string.chat_image);
		case 3:
			return mContext.getString(R.string.chat_voice);
		case 4:
			return mContext.getString(R.string.chat_location);
		case 5:
			return mContext.getString(R.string.chat_file);
		default:
			return message.getTextMessageBody() == null ? ""
					: EmojiUtil.getExpressionString(mContext, message.getTextMessageBody().getContent(), "emoji_[\\d]{0,3}");
		}
	}
}
