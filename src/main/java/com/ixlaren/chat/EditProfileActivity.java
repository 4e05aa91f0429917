/*
 * Prefills the nickname and sign from Common.getLoginResult and requires a non-empty nickname. It
 * then saves both through Common.getThinkchatInfo().editProfile on a new thread. Results return to
 * the main thread through mBaseHandler: either a success runnable that closes the dialog,
 * broadcasts and finishes, or an 11818 message that carries the error text.
 */
package com.ixlaren.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gongqian.salary.R;
import com.ixlaren.chat.entity.AppState;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chat.net.ThinkchatException;

/**
 * Edits the own nickname and sign, starting from the saved login; once saved, UserInfoActivity
 * reloads the own profile (ACTION_REFRESH_USER_INFO).
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNickNameEditText, mSignEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_layout);
		registerFinishReceiver();
		setTitleContent(R.drawable.back_btn, 0, mContext.getString(R.string.edit_profile));
		mLeftBtn.setOnClickListener(this);
		mNickNameEditText = (EditText) findViewById(R.id.nickname);
		mSignEditText = (EditText) findViewById(R.id.sign);
		findViewById(R.id.savebtn).setOnClickListener(this);
		User user = Common.getLoginResult(mContext);
		if (user != null) {
			mNickNameEditText.setText(user.nickName);
			mSignEditText.setText(user.sign);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
			return;
		}
		final String nickName = mNickNameEditText.getText().toString().trim();
		final String sign = mSignEditText.getText().toString().trim();
		// The sign may be empty; only the nickname is required.
		if (TextUtils.isEmpty(nickName)) {
			showToast(mContext.getString(R.string.please_input) + mContext.getString(R.string.nickname));
			return;
		}
		hideSoftKeyboard();
		Message message = new Message();
		message.what = 11112;
		message.obj = mContext.getString(R.string.send_loading);
		mBaseHandler.sendMessage(message);
		// editProfile runs on its own thread, and the dialog opened just before stays up until a
		// result comes back through the handler.
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 11818;
				try {
					AppState state = Common.getThinkchatInfo().editProfile(nickName, sign);
					// Success means a non-null state with code 0; the return skips the failure
					// message below.
					if (state != null && state.code == 0) {
						mBaseHandler.post(new Runnable() {
							@Override
							public void run() {
								baseHideProgressDialog();
								mContext.sendBroadcast(new Intent(UserInfoActivity.ACTION_REFRESH_USER_INFO));
								showToast(mContext.getString(R.string.operate_success));
								finish();
							}
						});
						return;
					}
					// Example: code 1 with an empty errorMsg shows operate_failed, and a null
					// state does the same.
					message.obj = state != null && !TextUtils.isEmpty(state.errorMsg) ? state.errorMsg
							: mContext.getString(R.string.operate_failed);
				} catch (ThinkchatException e) {
					// A ThinkchatException from the call is reported as a timeout.
					message.obj = mContext.getString(R.string.timeout);
				}
				mBaseHandler.sendMessage(message);
			}
		}.start();
	}
}
