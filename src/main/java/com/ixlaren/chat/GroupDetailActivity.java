/*
 * Shows one chat group's details and lets the user join, leave, delete, mute, clear history,
 * invite members or open the group chat. Startup requests the detail from TCChatManager. The
 * listener stores the result in mGroup, syncs the cached session, sends refresh broadcasts and
 * then posts 11113, so that mHandler calls update() on the activity's thread. Join, exit, delete
 * and notify requests post their own success codes to mHandler, or post the error text under 11818
 * to mBaseHandler. A receiver registered in onCreate and removed in onDestroy adjusts the views
 * and reloads when a broadcast names this group.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.ixlaren.chat.global.ImageLoader;
import com.ixlaren.chatsdk.Interface.TCBaseListener;
import com.ixlaren.chatsdk.Interface.TCGroupDetailListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCSession;

/**
 * Every click from the title buttons, the setting rows and the bottom buttons arrives in the
 * single onClick, which dispatches on the view id.
 */
public class GroupDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sent by other screens when a member leaves; the receiver lowers the shown count by one for
	 * the matching "groupid" and then reloads to get the server's figure.
	 */
	public static final String ACTION_UPDATE_MENBER_COUNT = "com.gaopai.guiren.ACTION_UPDATE_MENBER_COUNT";
	/**
	 * Sent when a join request is accepted; the receiver compares its "id" extra, not "groupid",
	 * against mGroupID.
	 */
	public static final String ACTION_AGREE_ADD_GROUP = "com.gaopai.guiren.ACTION_AGREE_ADD_GROUP";
	/**
	 * 刷新页面action
	 */
	public static final String ACTION_REFRESH_GROUP_DETAIL = "com.xizue.thinkchat.intent.action.ACTION_REFRESH_GROUP_DETAIL";

	/**
	 * Latest detail from the SDK, replaced on every reload and also changed in place by the
	 * receiver and handler so the screen reacts before the next reload lands; null until the first
	 * response.
	 */
	private TCGroup mGroup;

	/**
	 * Codes for mHandler, each posted by exactly one SDK success callback; they share the switch
	 * with 11113, which the detail listener posts.
	 */
	private static final int APPLY_ADD_GROUP_SUCCESS = 800;
	private static final int EXIT_GROUP_SUCCESS = 801;
	private static final int DELETE_GROUP_SUCCESS = 802;
	private static final int SET_NOTIFY_SUCCESS = 803;
	/**
	 * Filled from the "groupid" intent extra; every SDK call, session lookup and broadcast match
	 * in this class keys on it.
	 */
	private String mGroupID = "";

	private ImageView mGroupHeaderView;

	private TextView mGroupNameTextView, mGroupIDTextView, mGroupMenberTextView,
			mGroupDescTextView;

	private ScrollView mScrollView;

	private RelativeLayout mMenberLayout, mInviteLayout, mNotifyLayout,
			mClearLayout;

	private ImageView mNotifyIcon;

	private LinearLayout mSettingLayout;

	private Button mSendBtn, mApplyBtn;

	private ImageLoader mImageLoader = new ImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_layout);
		// The receiver is registered before initComponent starts the first detail request, so a
		// change broadcast during loading still triggers a reload.
		registerFinishReceiver();
		// 监听解散该组,和被踢从组
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_GROUP_DETAIL);
		filter.addAction("com.xizue.thinchat.fragment.ACTION_KICK_GROUP");
		filter.addAction("com.xizue.thinchat.fragment.ACTION_DELETE_GROUP");
		filter.addAction(ACTION_AGREE_ADD_GROUP);
		filter.addAction(ACTION_UPDATE_MENBER_COUNT);
		registerReceiver(mReceiver, filter);
		initComponent();
	}

	private void initComponent() {
		setTitleContent(R.drawable.back_btn, R.drawable.edit_btn, "");
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setVisibility(View.GONE);
		mGroupID = getIntent().getStringExtra("groupid");
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mGroupHeaderView = (ImageView) findViewById(R.id.group_header);
		mGroupNameTextView = (TextView) findViewById(R.id.group_name);
		mGroupIDTextView = (TextView) findViewById(R.id.group_id);
		mGroupMenberTextView = (TextView) findViewById(R.id.menber_count);
		mGroupDescTextView = (TextView) findViewById(R.id.group_description);
		mMenberLayout = (RelativeLayout) findViewById(R.id.menberlayout);
		mMenberLayout.setOnClickListener(this);
		mInviteLayout = (RelativeLayout) findViewById(R.id.invitelayout);
		mInviteLayout.setOnClickListener(this);
		mNotifyLayout = (RelativeLayout) findViewById(R.id.notifylayout);
		mNotifyLayout.setOnClickListener(this);
		mClearLayout = (RelativeLayout) findViewById(R.id.clearlayout);
		mClearLayout.setOnClickListener(this);
		mNotifyIcon = (ImageView) findViewById(R.id.notify_btn);
		mSendBtn = (Button) findViewById(R.id.sendbtn);
		mSendBtn.setOnClickListener(this);
		mApplyBtn = (Button) findViewById(R.id.applybtn);
		mApplyBtn.setOnClickListener(this);
		mSettingLayout = (LinearLayout) findViewById(R.id.settinglayout);
		// Shows a loading message through the base handler; it is hidden again when mHandler
		// handles 11113 after the detail arrives.
		Message message = new Message();
		message.obj = mContext.getString(R.string.add_more_loading);
		message.what = 11112; // 显示加载框
		mBaseHandler.sendMessage(message);
		getGroupDetail();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast without an action is dropped before any group id is read.
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(ACTION_REFRESH_GROUP_DETAIL)) {
					// 收到关于该组的变化,需要刷新
					String groupid = intent.getStringExtra("groupid");
					if (!TextUtils.isEmpty(groupid)) {
						if (groupid.equals(mGroupID)) {
							getGroupDetail();
						}
					}
				} else if (action
						.equals("com.xizue.thinchat.fragment.ACTION_KICK_GROUP")) {
					String groupid = intent.getStringExtra("groupid");
					if (!TextUtils.isEmpty(groupid)) {
						if (groupid.equals(mGroupID)) {
							// 收到别踢出组
							mGroup.setGroupIsJoin(0);
							mSendBtn.setVisibility(View.GONE);
							mApplyBtn.setText(mContext.getString(R.string.apply_add));
							mApplyBtn.setBackgroundResource(R.drawable.group_apply_btn);
							mSettingLayout.setVisibility(View.GONE);
							// If notifications were off, they are switched on in mGroup and the
							// icon only; nothing is sent to the server, and the reload below
							// replaces mGroup anyway.
							if (mGroup.getGroupGetMsg() == 0) {
								mGroup.setGroupGetMsg(1);
								mNotifyIcon
										.setImageResource(R.drawable.butn_open);
							}
							getGroupDetail();
						}
					}
				} else if (action
						.equals("com.xizue.thinchat.fragment.ACTION_DELETE_GROUP")) {
					String groupid = intent.getStringExtra("groupid");
					if (!TextUtils.isEmpty(groupid)) {
						if (groupid.equals(mGroupID)) {
							// 解散该组
							showDestoryDialog();
						}
					}
				} else if (action.equals(ACTION_AGREE_ADD_GROUP)) {
					String id = intent.getStringExtra("id");
					if (!TextUtils.isEmpty(id)) {
						if (id.equals(mGroupID)) {
							// The join is reflected at once (exit button, settings shown) and the
							// reload then fills in the real role and member list.
							mGroup.setGroupIsJoin(1);
							mApplyBtn.setText(mContext.getString(R.string.exit));
							mApplyBtn.setBackgroundResource(R.drawable.delete_btn);
							mSettingLayout.setVisibility(View.VISIBLE);
							getGroupDetail();
						}
					}
				} else if (action.equals(ACTION_UPDATE_MENBER_COUNT)) {
					// 群人数减1
					if (mGroup != null && TextUtils.equals(mGroupID, intent.getStringExtra("groupid"))) {
						mGroup.setGroupMenberCount(mGroup.getGroupMenberCount()-1);
						mGroupMenberTextView.setText(mGroup.getGroupMenberCount()
								+ mContext.getString(R.string.person));
						getGroupDetail();
					}
				}
			}
		}
	};

	/**
	 * The handler is created on the activity's thread, so the SDK callbacks post here instead of
	 * touching views from whatever thread they run on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11113: // 群详情获取成功
				baseHideProgressDialog();
				update();
				break;
			case APPLY_ADD_GROUP_SUCCESS:
				baseHideProgressDialog();
				showToast(mContext.getString(R.string.apply_group_success));
				break;
			case EXIT_GROUP_SUCCESS:
				baseHideProgressDialog();
				// After leaving, the group row and its session (chat type 200) are removed
				// locally, and the screen stays open in the not-joined state.
				mGroup.setGroupIsJoin(0);
				TCChatManager.getInstance().deleteGroupFromTable(mGroupID,
						200);
				TCChatManager.getInstance().deleteSession(mGroupID,
						200);// 删除会话列表
				Intent exitIntent = new Intent(
						"com.xizue.thinchat.fragment.ACTION_DELETE_MY_GROUP");
				exitIntent.putExtra("groupid", mGroupID);
				// excuteType 1 marks a leave; the delete branch below sends the same action with
				// 0.
				exitIntent.putExtra("excuteType", 1);
				mContext.sendBroadcast(exitIntent);
				showToast(mContext.getString(R.string.exit_group_success));
				mSendBtn.setVisibility(View.GONE);
				mApplyBtn.setText(mContext.getString(R.string.apply_add));
				mApplyBtn.setBackgroundResource(R.drawable.group_apply_btn);
				mSettingLayout.setVisibility(View.GONE);
				break;
			case DELETE_GROUP_SUCCESS:
				baseHideProgressDialog();
				TCChatManager.getInstance().deleteGroupFromTable(mGroupID,
						200);
				TCChatManager.getInstance().deleteSession(mGroupID,
						200);// 删除会话列表
				Intent deleteIntent = new Intent(
						"com.xizue.thinchat.fragment.ACTION_DELETE_MY_GROUP");
				deleteIntent.putExtra("groupid", mGroupID);
				deleteIntent.putExtra("excuteType", 0);
				mContext.sendBroadcast(deleteIntent);
				showToast(mContext.getString(R.string.delete_group_success));
				// Unlike a leave, a deleted group has nothing left to show, so the screen closes.
				finish();
				break;
			case SET_NOTIFY_SUCCESS:
				hideProgressDialog();
				Toast.makeText(mContext, R.string.operate_success,
						Toast.LENGTH_LONG).show();
				// mGroup was already updated by setMsgType's callback, so the icon follows the new
				// value; values other than 0 and 1 leave it unchanged.
				if (mGroup.getGroupGetMsg() == 1) {
					mNotifyIcon.setImageResource(R.drawable.butn_open);
				} else if (mGroup.getGroupGetMsg() == 0) {
					mNotifyIcon.setImageResource(R.drawable.butn_close);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			intent = new Intent(mContext, CreateGroupActivity.class);
			// Only reachable once update() has shown the right button, which happens for role 1.
			intent.putExtra("group", mGroup);
			startActivity(intent);
			break;
		case R.id.menberlayout:
			intent = new Intent(mContext, MenberListActivity.class);
			intent.putExtra("groupid", mGroupID);
			// The role is passed on so the member list can offer role-specific actions.
			intent.putExtra("grouprole", mGroup.getGroupRole());
			startActivity(intent);
			break;
		case R.id.invitelayout:
			intent = new Intent(mContext, InviteUserListActivity.class);
			intent.putExtra("groupid", mGroupID);
			// Current member uids go with the invite so the list can tell who is already in the
			// group.
			intent.putExtra("uids", mGroup.getJoinUids());
			startActivity(intent);
			break;
		case R.id.notifylayout:
			Message message = new Message();
			message.obj = mContext.getString(R.string.send_loading);
			message.what = 11112;
			mBaseHandler.sendMessage(message);
			// Toggles notifications: state 0 requests "1" and state 1 requests "0"; the icon
			// changes only after the server confirms.
			if (mGroup.getGroupGetMsg() == 0)
				setMsgType("1");
			else if (mGroup.getGroupGetMsg() == 1)
				setMsgType("0");
			break;
		case R.id.clearlayout:
			showDealDialog(2);
			break;
		case R.id.sendbtn:
			intent = new Intent(mContext, ChatMainActivity.class);
			// An existing chat-type-200 session is reused; otherwise a new one is built from the
			// group's id, name and small logo, so the chat screen always gets a session.
			TCSession session = TCChatManager.getInstance().getSessionByID(
					mGroupID, 200);
			if (session == null) {
				session = new TCSession();
				session.setChatType(200);
				session.setFromId(mGroupID);
				session.setSessionName(mGroup.getGroupName());
				session.setSessionHead(mGroup.getGroupLogoSmall());
			}
			intent.putExtra("session", session);
			startActivity(intent);
			break;
		case R.id.applybtn:
			// Role 1 gets the delete confirmation (type 1). Other roles send a join request at
			// once if not joined, or get the leave confirmation (type 0) if joined.
			if (mGroup.getGroupRole() == 1) {
				showDealDialog(1);
			} else {
				if (mGroup.getGroupIsJoin() == 0) {
					Message m = new Message();
					m.obj = mContext.getString(R.string.send_loading);
					m.what = 11112;
					mBaseHandler.sendMessage(m);
					applyAddGroup();
				} else {
					showDealDialog(0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * type selects the sheet: 0 confirms leaving, 1 confirms deleting, and any other value (2 from
	 * the clear row) confirms clearing the chat history.
	 */
	private void showDealDialog(final int type) {
		final Dialog dlg = new Dialog(mContext, R.style.MMThem_DataSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.choose_picture_dialog, null);
		// An oversized minimum width makes the sheet take the full width the dialog window allows.
		layout.setMinimumWidth(10000);
		Button promptView = (Button) layout.findViewById(R.id.camera);
		Button okBtn = (Button) layout.findViewById(R.id.gallery);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelbtn);
		promptView.setEnabled(false);
		promptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		promptView.setTextColor(mContext.getResources().getColor(
				R.color.content_gray_color));
		if (type == 0) {
			promptView.setText(mContext.getString(R.string.sure_to_exit_group)
					+ mGroup.getGroupName() + "?");
			okBtn.setText(mContext.getString(R.string.exit));
		} else if (type == 1) {
			promptView.setText(mContext
					.getString(R.string.sure_to_delete_group)
					+ mGroup.getGroupName() + "?");
			okBtn.setText(mContext.getString(R.string.delete));
		} else {
			promptView.setText(mContext.getString(R.string.ok) + mContext.getString(R.string.clear_chat_record)+"?");
			okBtn.setText(mContext.getString(R.string.clear));
		}

		cancelBtn.setText(mContext.getString(R.string.cancel));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Clearing is local only: the session is deleted and broadcasts let the unread
				// counts and open chat views refresh, with no server request.
				if (type == 2) { // 删除聊天记录
					TCChatManager.getInstance().deleteSession(mGroupID,
							200);
					mContext.sendBroadcast(new Intent(
							"com.xizue.thinkchat.action.UPDATE_SESSION_UNREAD_COUNT"));
					mContext.sendBroadcast(new Intent(
							"com.welvatra.sdydbg.haoxinchat.UPDATE_COUNT_ACTION"));
					Intent deleteRecordIntent = new Intent(
							"com.xizue.thinkchat.intent.action.ACTION_CLEAR_RECORD");
					deleteRecordIntent.putExtra("id", mGroupID);
					deleteRecordIntent.putExtra("chatType",
							200);
					mContext.sendBroadcast(deleteRecordIntent);
				} else {
					Message message = new Message();
					message.obj = mContext.getString(R.string.send_loading);
					message.what = 11112;
					mBaseHandler.sendMessage(message);
					// Leave and delete both show the loading message first; their success codes in
					// mHandler hide it.
					if (type == 0) {
						exitGroup();// 退出群
					} else {
						deleteGroup();// 删除群
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Together with BOTTOM gravity, the large negative y keeps the sheet against the bottom
		// edge.
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	private void update() {
		// Does nothing while mGroup is null, so a stray 11113 before data exists is harmless.
		if (mGroup != null) {

			titileTextView.setText(mGroup.getGroupName());
			// An empty large-logo URL falls back to the bundled default icon rather than asking
			// ImageLoader to fetch.
			if (!TextUtils.isEmpty(mGroup.getGroupLogoLarge())) {
				mImageLoader.getBitmap(mContext, mGroupHeaderView, null, mGroup.getGroupLogoLarge(), 0,
						false, false);
			} else {
				mGroupHeaderView
						.setImageResource(R.drawable.group_default_icon);
			}
			mGroupNameTextView.setText(mGroup.getGroupName());
			mGroupIDTextView.setText(mGroupID);
			mGroupMenberTextView.setText(mGroup.getGroupMenberCount()
					+ mContext.getString(R.string.person));
			mGroupDescTextView.setText(mGroup.getGroupDescription());
			if (mGroup.getGroupGetMsg() == 0)
				mNotifyIcon.setImageResource(R.drawable.butn_close);
			else if (mGroup.getGroupGetMsg() == 1)
				mNotifyIcon.setImageResource(R.drawable.butn_open);

			// Role 1 sees send, delete-and-exit, invite, settings and the edit button regardless
			// of the join flag.
			if (mGroup.getGroupRole() == 1) {// 管理员
				mSendBtn.setVisibility(View.VISIBLE);
				mApplyBtn.setText(mContext
						.getString(R.string.delete_and_exit));
				mApplyBtn.setBackgroundResource(R.drawable.delete_btn);
				mInviteLayout.setVisibility(View.VISIBLE);
				mSettingLayout.setVisibility(View.VISIBLE);
				mRightBtn.setVisibility(View.VISIBLE);
			} else if (mGroup.getGroupRole() == 0) {// 普通成员
				mInviteLayout.setVisibility(View.GONE);
				mRightBtn.setVisibility(View.GONE);
				if (mGroup.getGroupIsJoin() == 0) {
					mSendBtn.setVisibility(View.GONE);
					mApplyBtn.setText(mContext.getString(R.string.apply_add));
					mApplyBtn.setBackgroundResource(R.drawable.group_apply_btn);
					mSettingLayout.setVisibility(View.GONE);
					mInviteLayout.setVisibility(View.GONE);
				} else if (mGroup.getGroupIsJoin() == 1) {
					mSendBtn.setVisibility(View.VISIBLE);
					mApplyBtn.setText(mContext.getString(R.string.exit));
					mApplyBtn.setBackgroundResource(R.drawable.delete_btn);
					mSettingLayout.setVisibility(View.VISIBLE);
				}
			}
			// The scroll view is only made visible here, after real data has been bound.
			mScrollView.setVisibility(View.VISIBLE);
		}
	}

	private void getGroupDetail() {
		// The same mListener handles every reload, whether from startup or any broadcast.
		TCChatManager.getInstance().getTCGroupDetail(mGroupID, mListener);
	}

	private void applyAddGroup() {
		TCChatManager.getInstance().applyAddGroup(mGroupID,
				new TCBaseListener() {

					@Override
					public void onError(TCError error) {
						// Failures go to mBaseHandler under 11818 with the SDK's message; the same
						// pattern repeats for the detail, exit, delete and notify requests.
						Message message = new Message();
						message.what = 11818; // 显示错误信息
						message.obj = error.errorMessage;
						mBaseHandler.sendMessage(message);
					}

					@Override
					public void onProgress(int percent) {

					}

					@Override
					public void doComplete() {
						// A success only means the request was sent; mGroup is not changed until
						// the acceptance broadcast arrives.
						mHandler.sendEmptyMessage(APPLY_ADD_GROUP_SUCCESS);
					}
				});
	}

	private TCGroupDetailListener mListener = new TCGroupDetailListener() {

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

		}

		@Override
		public void doComplete(TCGroup group) {
			// mGroup is assigned here, off mHandler, before update() runs; code reading it between
			// now and 11113 already sees the new group.
			mGroup = group;
			// Keeps the cached chat-type-200 session's name and logo in step with the fresh
			// detail.
			TCChatManager.getInstance().updateSessionByID(mGroupID, 200,
					mGroup.getGroupName(), mGroup.getGroupLogoSmall());
			mContext.sendBroadcast(new Intent(
					"com.welvatra.sdydbg.haoxinchat.UPDATE_COUNT_ACTION"));
			mContext.sendBroadcast(new Intent(
					"com.xizue.thinkchat.action.UPDATE_SESSION_UNREAD_COUNT"));
			Intent refreshNameIntent = new Intent(
					"com.xizue.thinkchat.intent.action.ACTION_UPDATE_TEMP_CHAT_NAME");
			refreshNameIntent.putExtra("id", mGroup.getGroupID());
			refreshNameIntent.putExtra("chatType", 200);
			refreshNameIntent.putExtra("name", mGroup.getGroupName());
			refreshNameIntent.putExtra("head", mGroup.getGroupLogoSmall());
			mContext.sendBroadcast(refreshNameIntent);

			// Shares the current member uids with other screens keyed by this group id.
			Intent intent = new Intent(
					"com.xizue.thinkchat.intent.action.ACTION_REFRESH_JOIN_UIDS");
			intent.putExtra("uids", group.getJoinUids());
			intent.putExtra("groupid", mGroupID);
			mContext.sendBroadcast(intent);
			// Posted last, so update() runs after mGroup and the broadcasts are settled.
			mHandler.sendEmptyMessage(11113);

		}

	};

	/**
	 * On success posts EXIT_GROUP_SUCCESS, where the local cleanup and UI switch happen.
	 */
	private void exitGroup() {
		TCChatManager.getInstance().exitGroup(mGroupID, new TCBaseListener() {

			@Override
			public void onProgress(int percent) {

			}

			@Override
			public void onError(TCError error) {
				Message message = new Message();
				message.what = 11818;
				message.obj = error.errorMessage;
				mBaseHandler.sendMessage(message);
			}

			@Override
			public void doComplete() {
				mHandler.sendEmptyMessage(EXIT_GROUP_SUCCESS);
			}
		});
	}

	/**
	 * On success posts DELETE_GROUP_SUCCESS, where the local cleanup happens and the screen
	 * closes.
	 */
	private void deleteGroup() {
		TCChatManager.getInstance().deleteGroup(mGroupID, new TCBaseListener() {

			@Override
			public void onProgress(int percent) {

			}

			@Override
			public void onError(TCError error) {
				Message message = new Message();
				message.what = 11818;
				message.obj = error.errorMessage;
				mBaseHandler.sendMessage(message);
			}

			@Override
			public void doComplete() {
				mHandler.sendEmptyMessage(DELETE_GROUP_SUCCESS);
			}
		});
	}

	private void setMsgType(final String getmsg) {
		TCChatManager.getInstance().setGroupMsgType(mGroupID, getmsg,
				new TCBaseListener() {

					@Override
					public void onProgress(int percent) {

					}

					@Override
					public void onError(TCError error) {
						Message message = new Message();
						message.what = 11818;
						message.obj = error.errorMessage;
						mBaseHandler.sendMessage(message);
					}

					@Override
					public void doComplete() {
						// The requested "0" or "1" is parsed back into mGroup, saved through
						// updateGroupGetMsg and only then reported to mHandler, so the icon reads
						// the new value.
						mGroup.setGroupGetMsg(Integer.parseInt(getmsg));
						TCChatManager.getInstance().updateGroupGetMsg(mGroup);
						mHandler.sendEmptyMessage(SET_NOTIFY_SUCCESS);
					}
				});
	}

	private void showDestoryDialog() {
		// Unlike showDealDialog, this dialog ignores outside touches and back presses, so OK is
		// the only way out.
		final Dialog dlg = new Dialog(mContext, R.style.Destory_Dialog_Style);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.destory_dialog, null);
		// Sized from mWidth instead of the oversized value used by the bottom sheet.
		layout.setMinimumWidth(mWidth);
		TextView promptView = (TextView) layout.findViewById(R.id.prompt);
		Button okBtn = (Button) layout.findViewById(R.id.okbtn);
		promptView.setText(mGroup.getGroupName()
				+ mContext.getString(R.string.group_has_been_delete));
		okBtn.setText(mContext.getString(R.string.ok));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setContentView(layout);
		dlg.show();
	}
}
