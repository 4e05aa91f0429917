package com.ixlaren.chat.action;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;

import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCMessage;

/**
 * Plays the voice message held in the tag of the tapped bubble (ChatAdapter sets it); a tap on
 * the playing one stops it. getMessageTag names the message playing ("" when none), and the
 * adapter is refreshed on each change so that only that bubble animates.
 */
public class AudioPlayListener implements View.OnClickListener {

	private BaseAdapter mAdapter;
	private MediaPlayer mPlayer;
	private String mMessageTag = "";

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	public String getMessageTag() {
		return mMessageTag;
	}

	@Override
	public void onClick(View v) {
		TCMessage message = (TCMessage) v.getTag();
		// Read before stop(), which resets the tag to "". That way a tap on the playing bubble
		// only stops it.
		boolean same = mMessageTag.equals(message.getMessageTag());
		stop();
		if (!same) {
			play(message);
		}
	}

	private void play(TCMessage message) {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(message.getVoiceMessageBody().getVoiceUrl());
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When playback ends, the bubble stops animating just as on a tap.
					stop();
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// When the start fails nothing plays, and the tag stays "" as stop() left it.
			mPlayer.release();
			mPlayer = null;
			return;
		}
		mMessageTag = message.getMessageTag();
		// 1 marks the voice as heard. It is stored only when it changes.
		if (message.getVoiceReadState() != 1) {
			message.setVoiceReadState(1);
			TCChatManager.getInstance().updateMessageVoiceReadState(message);
		}
		refresh();
	}

	/** Stops what plays, if anything. */
	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mMessageTag = "";
		refresh();
	}

	private void refresh() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
