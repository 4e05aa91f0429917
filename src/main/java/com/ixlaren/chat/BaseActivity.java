/*
 * Supplies the helpers the chat screens share. A subclass sets its layout first, then calls
 * setTitleContent to bind the title bar, and may call registerFinishReceiver so that an
 * ACTION_FINISH broadcast closes it. Work running off the main thread reports back by sending what
 * codes to mBaseHandler, whose cases then open or close the dialog and toast on the main thread.
 * onDestroy dismisses the dialog and unregisters the finish receiver, so subclasses that override
 * it must call super.
 */
package com.ixlaren.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gongqian.salary.R;

/**
 * The chat screens' base: the title bar of the layout (left_btn, title_text, right_btn), a
 * progress dialog, toasts, and mBaseHandler (11112 shows the dialog with obj as its text, 11818
 * hides it and shows obj, or the load error when obj is empty).
 */
public class BaseActivity extends Activity {

	/** Closes every chat screen that called registerFinishReceiver. */
	public static final String ACTION_FINISH = "com.ixlaren.chat.intent.action.ACTION_FINISH";

	protected Context mContext;
	protected ImageView mLeftBtn;
	protected ImageView mRightBtn;
	protected TextView titileTextView;
	/** Screen width in pixels. */
	protected int mWidth;

	private ProgressDialog mProgressDialog;
	private BroadcastReceiver mFinishReceiver;

	/**
	 * Handler() with no looper binds to the thread that constructs the activity, which is the main
	 * thread, so background threads may send to it and its cases may touch views; what codes other
	 * than the two below are ignored.
	 */
	protected Handler mBaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11112:
				showProgressDialog((String) msg.obj);
				break;
			case 11818:
				baseHideProgressDialog();
				String error = (String) msg.obj;
				// Example: a sender that puts null or an empty string in obj gets the load_error
				// toast, and any other string is shown as it is.
				showToast(TextUtils.isEmpty(error) ? mContext.getString(R.string.load_error) : error);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so that a dialog still showing does not outlive its
		// window.
		baseHideProgressDialog();
		// Only registerFinishReceiver sets this field, and unregistering a receiver that was never
		// registered throws IllegalArgumentException, hence the check.
		if (mFinishReceiver != null) {
			unregisterReceiver(mFinishReceiver);
		}
		super.onDestroy();
	}

	/** Binds the title bar of the current layout: a button per drawable (0: none) and the title. */
	protected void setTitleContent(int leftSource, int rightSource, String title) {
		// Requires setContentView first, with a layout holding these three ids; otherwise
		// findViewById returns null and the calls below throw.
		mLeftBtn = (ImageView) findViewById(R.id.left_btn);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		titileTextView = (TextView) findViewById(R.id.title_text);
		setTitleButton(mLeftBtn, leftSource);
		setTitleButton(mRightBtn, rightSource);
		titileTextView.setText(title);
	}

	private static void setTitleButton(ImageView button, int source) {
		if (source != 0) {
			button.setImageResource(source);
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Call at most once per screen, because onDestroy unregisters only the receiver held in
	 * mFinishReceiver.
	 */
	protected void registerFinishReceiver() {
		mFinishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(mFinishReceiver, new IntentFilter(ACTION_FINISH));
	}

	protected void showProgressDialog(String msg) {
		// One dialog is created lazily and reused; each later call only replaces its text and
		// shows it again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void hideProgressDialog() {
		// The handler and onDestroy call baseHideProgressDialog directly, so overriding this
		// method does not change what they do.
		baseHideProgressDialog();
	}

	protected void baseHideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	protected void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
