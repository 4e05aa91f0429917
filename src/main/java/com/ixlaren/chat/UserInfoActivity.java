/*
 * Shows a user profile: another user's, named by the "fuid" intent extra, or the signed-in user's
 * own when that extra is null or empty. Loading the profile, sending a friend request and deleting
 * a friend each run a network call on a new thread. Each reports back by posting a message code to
 * mHandler, which shows or hides the progress dialog, shows toasts and calls update() to fill the
 * views. A receiver registered in onCreate and unregistered in onDestroy reacts to friend-agreed
 * and profile-refresh broadcasts. mUser is written by the loader thread before it posts 11113, so
 * update() on the UI thread reads the new value.
 */
package com.ixlaren.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.ixlaren.chat.entity.AppState;
import com.ixlaren.chat.entity.LoginResult;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chat.global.ImageLoader;
import com.ixlaren.chat.net.ThinkchatException;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCSession;
import com.welvatra.hx.set.FeedBackActivity;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener {

	/** 用户信息更新动作 */
	public static final String ACTION_REFRESH_USER_INFO = "com.xizue.thinkchat.intent.action.ACTION_REFRESH_USER_INFO";

	/** 同意好友的动作 */
	public static final String ACTION_AGREE_FRIEND = "com.xizue.thinkchat.intent.action.ACTION_AGREE_FRIEND";

	/**
	 * Posted by applyFriend on success; it only hides the progress dialog and toasts, leaving
	 * mUser.mIsFriend and the apply button unchanged.
	 */
	private static final int APPLY_FRIEND_SUCCESS = 0x220;

	/**
	 * Posted by deleteFriend on success; the handler sets mIsFriend to 0 and shows the apply
	 * button again.
	 */
	private static final int DELETE_FRIEND_SUCCESS = 0x221;

	/**
	 * Last profile from a successful getUserDetail, null until then; the right button whose dialog
	 * reads it stays hidden until update() runs with a non-null value.
	 */
	private User mUser;

	private Button mSendBtn;

	private Button mApplyBtn;

	/** 头像 */
	private ImageView mHeaderImageView;

	/** 昵称 */
	private TextView mNickNameTextView;
	/** 签名 */
	private TextView mSignTextView;

	/** 性别 */
	private TextView mSexTextView;

	/**
	 * Uid of the shown user; initComponent may set it to null, and every check uses
	 * TextUtils.isEmpty, so null and "" both mean the own profile.
	 */
	private String mFuid = "";

	/**
	 * Its bitmap buffer is released in onDestroy.
	 */
	private ImageLoader mImageLoader = new ImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		registerFinishReceiver();
		// The receiver is registered before initComponent, so a broadcast arriving while the first
		// load runs is already handled.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_AGREE_FRIEND);
		filter.addAction(ACTION_REFRESH_USER_INFO);
		registerReceiver(mReceiver, filter);
		initComponent();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(ACTION_AGREE_FRIEND)) {
					String uid = intent.getStringExtra("uid");
					// Both must be non-empty, so the own-profile screen ignores friend-agreed
					// broadcasts, and other screens react only to their own uid.
					if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(mFuid)
							&& uid.equals(mFuid)) {
						if (mUser != null) {
							mUser.mIsFriend = 1;
						}
						mApplyBtn.setVisibility(View.GONE);
					}
				} else if (action.equals(ACTION_REFRESH_USER_INFO)) {
					// Only the own-profile screen reloads; screens showing another user ignore
					// this broadcast.
					if (TextUtils.isEmpty(mFuid)) {
						getUserDetail();
					}
				}
			}
		}
	};

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		// getStringExtra returns null when the extra is missing, which later checks treat as the
		// own profile.
		mFuid = this.getIntent().getStringExtra("fuid");
		setTitleContent(R.drawable.back_btn, R.drawable.title_more_btn, "");
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		// Kept hidden until update() has a loaded user, because showMoreDialog dereferences mUser.
		mRightBtn.setVisibility(View.GONE);

		mHeaderImageView = (ImageView) findViewById(R.id.header);

		mNickNameTextView = (TextView) findViewById(R.id.nickname);
		mSignTextView = (TextView) findViewById(R.id.sign);
		mSexTextView = (TextView) findViewById(R.id.sex);

		mSendBtn = (Button) findViewById(R.id.sendbtn);
		mSendBtn.setOnClickListener(this);
		mApplyBtn = (Button) findViewById(R.id.applybtn);
		mApplyBtn.setOnClickListener(this);
		// Another user gets the more-menu icon; the own profile gets the edit icon.
		if (!TextUtils.isEmpty(mFuid)) {
			mRightBtn.setImageResource(R.drawable.title_more_btn);
		} else {
			mRightBtn.setImageResource(R.drawable.edit_btn);
		}

		// Code 11112 shows the progress dialog with msg.obj as its text; 11113 or an error code
		// from getUserDetail dismisses it.
		Message message = new Message();
		message.what = 11112;
		message.obj = mContext.getString(R.string.add_more_loading);
		mHandler.sendMessage(message);

		getUserDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The header view drops its bitmap before the loader's buffer is freed.
		mHeaderImageView.setImageBitmap(null);
		FeatureFunction.freeBitmap(mImageLoader.getImageBuffer());
		unregisterReceiver(mReceiver);
	}

	private void update() {
		if (mUser != null) {
			titileTextView.setText(mUser.nickName);

			if (!TextUtils.isEmpty(mUser.mMiddleHead)) {
				mImageLoader.getBitmap(mContext, mHeaderImageView, null,
						mUser.mMiddleHead, 0, false, false);
			}
			mNickNameTextView.setText(mUser.nickName);

			if (!TextUtils.isEmpty(mUser.sign)) {
				mSignTextView.setText(mUser.sign);
			} else {
				// An empty signature gets a different placeholder for another user than for the
				// own profile.
				if (!TextUtils.isEmpty(mFuid)) {
					mSignTextView
							.setText(mContext.getString(R.string.default_sign)
									+ "...");
				} else {
					mSignTextView
							.setText(mContext.getString(R.string.user_sign)
									+ "...");
				}
			}

			// Gender 2 is secret, 0 male, 1 female; any other value leaves the previous text in
			// place.
			if (mUser.mGender == 2) {
				mSexTextView.setText(mContext.getString(R.string.secret));
			} else if (mUser.mGender == 0) {
				mSexTextView.setText(mContext.getString(R.string.male));
			} else if (mUser.mGender == 1) {
				mSexTextView.setText(mContext.getString(R.string.female));
			}

			mRightBtn.setVisibility(View.VISIBLE);
			// For another user, apply shows only when mIsFriend is 0 and send always shows; the
			// own profile hides both.
			if (!TextUtils.isEmpty(mFuid)) {
				if (mUser.mIsFriend == 0) {
					mApplyBtn.setVisibility(View.VISIBLE);
				} else {
					mApplyBtn.setVisibility(View.GONE);
				}

				mSendBtn.setVisibility(View.VISIBLE);
			} else {
				mApplyBtn.setVisibility(View.GONE);
				mSendBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Another user opens the report/delete sheet; the own profile opens the profile
			// editor.
			if (!TextUtils.isEmpty(mFuid)) {
				showMoreDialog();
			} else {
				Intent intent = new Intent(mContext, EditProfileActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.sendbtn:
			// Reuses an existing one-to-one session (type 100) for mFuid; if none exists, a new
			// one is built from the loaded user's name, small head and uid.
			Intent intent = new Intent(mContext, ChatMainActivity.class);
			// 100: 单聊会话类型
			TCSession session = TCChatManager.getInstance().getSessionByID(
					mFuid, 100);
			if (session == null) {
				session = new TCSession();
				session.setChatType(100);
				session.setSessionName(mUser.nickName);
				session.setSessionHead(mUser.mSmallHead);
				session.setFromId(mUser.uid);
			}
			intent.putExtra("session", session);
			startActivity(intent);
			break;
		case R.id.applybtn:
			// The progress dialog is shown before applyFriend starts, and its result message
			// dismisses it.
			Message message = new Message();
			message.what = 11112;
			message.obj = mContext.getString(R.string.send_loading);
			mHandler.sendMessage(message);

			applyFriend();
			break;
		}
	}

	/**
	 * Created on the thread that constructs the activity, so every case runs on the UI thread even
	 * when posted from worker threads.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11112:
				String m = (String) msg.obj;
				showProgressDialog(m);
				break;
			// Success path: dismisses the dialog and fills the views from mUser.
			case 11113:
				hideProgressDialog();
				update();
				break;
			case 11307:
				baseHideProgressDialog();
				String error_Detail = (String) msg.obj;
				// A null or empty error text falls back to the timeout message.
				if (error_Detail == null || error_Detail.equals("")) {
					error_Detail = mContext.getString(R.string.timeout);
				}
				Toast.makeText(mContext, error_Detail, Toast.LENGTH_LONG)
						.show();
				break;
			// Like 11307, but the fallback text is load_error.
			case 11818:
				baseHideProgressDialog();
				String error = (String) msg.obj;
				if (error == null || error.equals("")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.load_error),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
				}
				break;
			case 11306:
				baseHideProgressDialog();
				Toast.makeText(mContext,
						mContext.getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
				break;
			case APPLY_FRIEND_SUCCESS:
				baseHideProgressDialog();
				showToast(mContext.getString(R.string.apply_friend_success));
				break;
			case DELETE_FRIEND_SUCCESS:
				baseHideProgressDialog();
				mUser.mIsFriend = 0;
				mApplyBtn.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * 获取用户详细信息
	 */
	private void getUserDetail() {
		new Thread() {
			@Override
			public void run() {
				if (Common.verifyNetwork(mContext)) {
					try {
						// mFuid is passed as is, so for the own profile it is null or empty.
						LoginResult result = Common.getThinkchatInfo().getUserDetail(mFuid);
						// Only state code 0 counts as success; a null result or state goes to the
						// error branch.
						if (result != null && result.mState != null
								&& result.mState.code == 0) {
							mUser = result.mUser;

							// Own profile: the locally stored password is copied onto the fetched
							// user before it is saved, then the global uid and token are updated
							// and a user-refresh broadcast is sent.
							if (TextUtils.isEmpty(mFuid) && result.mUser != null) {
								User user = Common.getLoginResult(mContext);
								result.mUser.password = user.password;
								Common.saveLoginResult(mContext, result.mUser);

								Common.setUid(result.mUser.uid);
								Common.setToken(result.mUser.mToken);
								mContext.sendBroadcast(new Intent(
										"com.xizue.thinkchat.intent.action.ACTION_REFRESH_USER"));
							} else if (result.mUser != null) {
								// Another user: the cached session of type 100 gets the fresh name
								// and small head, and two broadcasts let counts and unread badges
								// refresh.
								TCChatManager.getInstance().updateSessionByID(
										mFuid,
										100,
										result.mUser.nickName,
										result.mUser.mSmallHead);
								mContext.sendBroadcast(new Intent(
										"com.welvatra.sdydbg.haoxinchat.UPDATE_COUNT_ACTION"));
								mContext.sendBroadcast(new Intent(
										"com.xizue.thinkchat.action.UPDATE_SESSION_UNREAD_COUNT"));
							}

							mHandler.sendEmptyMessage(11113);
						} else {
							Message message = new Message();
							message.what = 11307;
							// The server's errorMsg is preferred; otherwise load_error is shown.
							if (result != null && result.mState != null
									&& !TextUtils.isEmpty(result.mState.errorMsg)) {
								message.obj = result.mState.errorMsg;
							} else {
								message.obj = mContext
										.getString(R.string.load_error);
							}
							mHandler.sendMessage(message);
						}
					} catch (ThinkchatException e) {
						// Any ThinkchatException is reported to the user as a timeout.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 11307;
						msg.obj = mContext.getString(R.string.timeout);
						mHandler.sendMessage(msg);
					}
				} else {
					// No network: code 11306 dismisses the dialog and toasts a network error.
					mHandler.sendEmptyMessage(11306);
				}
			}
		}.start();
	}

	private void showMoreDialog() {
		final Dialog dlg = new Dialog(mContext, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.choose_picture_dialog, null);
		// A minimum width far beyond any screen width makes the sheet stretch across the whole
		// dialog window.
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);

		// Reuses the picture-chooser layout: its camera button becomes report and its gallery
		// button becomes delete friend.
		Button reportBtn = (Button) layout.findViewById(R.id.camera);
		Button deleteFriendBtn = (Button) layout.findViewById(R.id.gallery);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelbtn);
		LinearLayout line = (LinearLayout) layout.findViewById(R.id.line);

		reportBtn.setText(mContext.getString(R.string.report));
		deleteFriendBtn.setText(mContext.getString(R.string.delete_friend));
		cancelBtn.setText(mContext.getString(R.string.cancel));
		// For a non-friend the divider and delete button are hidden, and report takes the fully
		// rounded background because it is the only option left.
		if (mUser.mIsFriend == 0) {
			line.setVisibility(View.GONE);
			reportBtn.setBackgroundResource(R.drawable.round_half_transparent_btn);
			deleteFriendBtn.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
			reportBtn
					.setBackgroundResource(R.drawable.top_half_transparent_btn);
			deleteFriendBtn.setVisibility(View.VISIBLE);
		}

		reportBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent reportIntent = new Intent(mContext, FeedBackActivity.class);
				// Type 1 with the shown uid tells the feedback screen this is a report about that
				// user.
				reportIntent.putExtra("type", 1);
				reportIntent.putExtra("fuid", mFuid);
				startActivity(reportIntent);
			}
		});
		deleteFriendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes first, then progress shows, then the delete runs on a worker
				// thread.
				dlg.dismiss();
				Message message = new Message();
				message.what = 11112;
				message.obj = mContext.getString(R.string.send_loading);
				mHandler.sendMessage(message);

				deleteFriend();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// With bottom gravity, the large negative y keeps the sheet pinned to the screen bottom.
		final int cMakeBottom = -1000;
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		// Applies the edited position before the content is set and shown.
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();

	}

	/**
	 * 申请好友
	 */
	private void applyFriend() {
		// On state code 0 posts APPLY_FRIEND_SUCCESS; otherwise posts 11307 with the server's
		// errorMsg or operate_failed.
		new Thread() {
			@Override
			public void run() {
				if (Common.verifyNetwork(mContext)) {
					try {
						AppState state = Common.getThinkchatInfo().applyFriend(mFuid);
						if (state != null && state.code == 0) {
							mHandler.sendEmptyMessage(APPLY_FRIEND_SUCCESS);
						} else {
							Message message = new Message();
							message.what = 11307;
							if (state != null
									&& !TextUtils.isEmpty(state.errorMsg)) {
								message.obj = state.errorMsg;
							} else {
								message.obj = mContext
										.getString(R.string.operate_failed);
							}
							mHandler.sendMessage(message);
						}
					} catch (ThinkchatException e) {
						// Unlike getUserDetail, the exception is not logged; only the timeout
						// message is shown.
						Message msg = new Message();
						msg.what = 11307;
						msg.obj = mContext.getString(R.string.timeout);
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(11306);
				}
			}
		}.start();
	}

	/**
	 * 删除好友
	 */
	private void deleteFriend() {
		// Mirrors applyFriend; only the success code differs, and that code also resets the friend
		// flag and the apply button.
		new Thread() {
			@Override
			public void run() {
				if (Common.verifyNetwork(mContext)) {
					try {
						AppState state = Common.getThinkchatInfo().deleteFriend(mFuid);
						if (state != null && state.code == 0) {
							mHandler.sendEmptyMessage(DELETE_FRIEND_SUCCESS);
						} else {
							Message message = new Message();
							message.what = 11307;
							if (state != null
									&& !TextUtils.isEmpty(state.errorMsg)) {
								message.obj = state.errorMsg;
							} else {
								message.obj = mContext
										.getString(R.string.operate_failed);
							}
							mHandler.sendMessage(message);
						}
					} catch (ThinkchatException e) {
						// The timeout text is shown for any ThinkchatException from the delete
						// call.
						Message msg = new Message();
						msg.what = 11307;
						msg.obj = mContext.getString(R.string.timeout);
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(11306);
				}
			}
		}.start();
	}
}
