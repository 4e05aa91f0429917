/*
 * Collects a phone number, nickname and password, validates them on the UI thread, then sends the
 * registration request from a background thread. Checks stop at the first failure and show a
 * toast. Only when all checks pass and the network is available does it queue a progress-dialog
 * message and start the request. The worker thread reports back through mHandler messages, which
 * dismiss the dialog and show errors. On success it stores any returned user, uid and token in
 * Common and finishes with RESULT_OK.
 */
package com.ixlaren.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.ixlaren.chat.entity.LoginResult;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chat.net.ThinkchatException;

public class RegisterActivity extends IndexActivity implements View.OnClickListener
{

	private EditText mMobileEditText;
	private EditText mNicknameEditText;
	private EditText mPasswordEditText;
	private EditText mConfirmPwdEditText;
	private Button mRegisterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);

		initComponent();
	}

	private void initComponent()
	{
		setTitleContent(0, 0, mContext.getString(R.string.register));

		mMobileEditText = (EditText) findViewById(R.id.phone);
		mNicknameEditText = (EditText) findViewById(R.id.nickname);
		mPasswordEditText = (EditText) findViewById(R.id.password);
		mConfirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		mRegisterBtn = (Button) findViewById(R.id.registerbtn);
		mRegisterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.registerbtn:
			// The keyboard is hidden before validation so that toasts and the progress dialog are
			// not covered.
			hideSoftKeyboard();
			checkRegister();
			break;
		}
	}

	/**
	 * Each value is trimmed first, so input of only spaces counts as empty. The password is also
	 * compared and sent without its leading and trailing spaces.
	 */
	private void checkRegister()
	{
		String mobile = mMobileEditText.getText().toString().trim();
		String nickName = mNicknameEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		String confirmPwd = mConfirmPwdEditText.getText().toString().trim();

		if (TextUtils.isEmpty(mobile))
		{
			showToast(mContext.getString(R.string.please_input) + mContext.getString(R.string.mobile_phone));
		}
		else if (mobile.length() != 11)
		{
			// Only the length is checked, not the characters. For example, "1380013800" (10 chars)
			// fails here, while any 11 characters pass.
			showToast(mContext.getString(R.string.please_input_correct_mobile_phone));
		}
		else if (TextUtils.isEmpty(nickName))
		{
			showToast(mContext.getString(R.string.please_input) + mContext.getString(R.string.nickname));
		}
		else if (TextUtils.isEmpty(password))
		{
			showToast(mContext.getString(R.string.please_input) + mContext.getString(R.string.password));
		}
		else if (!confirmPwd.equals(password))
		{
			showToast(mContext.getString(R.string.confirm_password_error));
		}
		else
		{
			// Network availability is checked before the dialog is shown, so a missing connection
			// never leaves a dialog open.
			if (!Common.verifyNetwork(mContext))
			{
				showToast(mContext.getString(R.string.network_error));
			}
			else
			{
				// The show-dialog message is queued before register starts its thread, so it is
				// handled ahead of any result message the thread posts.
				Message message = new Message();
				// show progress dialog
				message.what = 11112;
				message.obj = mContext.getString(R.string.send_loading);
				mHandler.sendMessage(message);

				register(mobile, nickName, password);
			}
		}
	}

	/**
	 * The parameters are final so the anonymous Thread can capture them. The blocking server call
	 * runs off the UI thread.
	 */
	private void register(final String mobile, final String nickName, final String password)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					LoginResult result = Common.getThinkchatInfo().register(mobile, nickName, password);
					// Success requires a non-null result, a non-null state and code 0. Any other
					// combination goes to the error branch.
					if (result != null && result.mState != null && result.mState.code == 0)
					{
						// hide progress dialog
						mHandler.sendEmptyMessage(11113);
						if (result.mUser != null)
						{
							// The user record gets the locally typed password, so saveLoginResult
							// stores it with the server's data.
							result.mUser.password = password;
							Common.saveLoginResult(mContext, result.mUser);
							Common.setUid(result.mUser.uid);
							Common.setToken(result.mUser.mToken);
						}
						setResult(RESULT_OK);
						finish();
					}
					else
					{
						Message message = new Message();
						// load error
						message.what = 11818;
						// A non-empty server errorMsg is shown as is. Otherwise the generic
						// register_error text is used.
						if (result != null && result.mState != null && !TextUtils.isEmpty(result.mState.errorMsg))
						{
							message.obj = result.mState.errorMsg;
						}
						else
						{
							message.obj = mContext.getString(R.string.register_error);
						}
						mHandler.sendMessage(message);
					}
				}
				catch (ThinkchatException e)
				{
					// Any ThinkchatException is reported to the user as a timeout, whatever its
					// cause.
					e.printStackTrace();
					Message msg = new Message();
					// network busy / timeout
					msg.what = 11307;
					msg.obj = mContext.getString(R.string.timeout);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * The Handler is created during field initialisation, so it binds to the looper of the thread
	 * that constructs the activity. Every case except 11112 dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 11112: // show progress dialog
				String dialogMsg = (String) msg.obj;
				showProgressDialog(dialogMsg);
				break;
			case 11818: // load error
				baseHideProgressDialog();
				String error_Detail = (String) msg.obj;
				// A null or empty string falls back to the load_error resource.
				if (error_Detail != null && !error_Detail.equals(""))
				{
					Toast.makeText(mContext, error_Detail, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(mContext, R.string.load_error, Toast.LENGTH_LONG).show();
				}
				break;
			case 11113: // hide progress dialog
				baseHideProgressDialog();
				break;
			case 11307: // network busy / timeout
				baseHideProgressDialog();
				String aError_Detail = (String) msg.obj;
				// An empty payload is replaced by the timeout text, so a toast is always shown.
				if (aError_Detail == null || aError_Detail.equals(""))
				{
					aError_Detail = mContext.getString(R.string.timeout);
				}
				Toast.makeText(mContext, aError_Detail, Toast.LENGTH_LONG).show();
				break;
			case 11306: // no network
				baseHideProgressDialog();
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
				break;
			}

		}

	};

}
