/*
 * Screen where the user writes feedback and sends it to the server. onCreate inflates the form
 * into the base activity's content area and routes both title buttons to onClick. The right button
 * checks for text and calls send, which builds the request from user constants and intent extras
 * and posts it through ServerAdaptor. A progress dialog stays up until a callback dismisses it;
 * success closes the screen, while failure keeps the text so the user can try again.
 */
package com.welvatra.hx.set;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.welvatra.hx.common.ActionResponse;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.ServerAdaptor;
import com.welvatra.hx.common.ServiceSyncListener;
import com.welvatra.hx.common.activity.BaseActivity;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	private EditText mEditTextContent;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View appView = LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.addView(appView, param);

		setTitleText("意见反馈");
		// Passing this as the listener means taps on the title buttons arrive in onClick below.
		setTitleRightButton("发送" , 0, this);
		setTitleLeftButtonBack("", R.drawable.back_selector, this);
		
		mEditTextContent = (EditText) findViewById(R.id.etFeedback);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftBtnBack:
			this.finish();
			break;
		case R.id.title_rightBtn:
			// Only an exactly empty string is rejected; text made only of spaces is still sent.
			if ("".equals(mEditTextContent.getText().toString())) {
				showToast("意见不能为空");
			} else {
				send();
			}
			break;
		default:
			break;
		}
	}

	private void send() {
		String contString = mEditTextContent.getText().toString();
		doSendFeedbackAction(contString);
	}

	/**
	 * 保存意见
	 */
	private void doSendFeedbackAction(String contString) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("phone", Constants.mobile);
		requestParams.put("content", contString);
		requestParams.put("client", "android");
		requestParams.put("partyId", Constants.partyId);
		// a report from a user's profile: type 1 and the reported uid
		requestParams.put("type", String.valueOf(getIntent().getIntExtra("type", 0)));
		// Without these extras, type is sent as 0 and fuid as null.
		requestParams.put("fuid", getIntent().getStringExtra("fuid"));

		// The dialog is cancelable, and cancelling only hides it: the request goes on, and its
		// callbacks still show a toast and, on success, finish the screen.
		pd = ProgressDialog.show(this, "", "数据获取中", true, true);
		try {
			ServerAdaptor.getInstance(this)
					.doAction(
							1,
							Constants.UrlHead + "client.action.SalaryAction$SetOpinion", requestParams,
							new ServiceSyncListener() {
								@Override
								public void onSuccess(ActionResponse returnObject) {
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
									}
									Toast.makeText(FeedBackActivity.this,
											"反馈成功", Toast.LENGTH_SHORT)
											.show();
									FeedBackActivity.this.finish();
								}

								@Override
								public void onError(ActionResponse returnObject) {
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
									}
									Toast.makeText(FeedBackActivity.this,
											"网络异常", Toast.LENGTH_SHORT).show();
								}
							});
		} catch (Exception e) {
			// Catches only exceptions thrown while the request is being started; pd was assigned
			// just before the try, so it is not null here.
			e.printStackTrace();
			pd.dismiss();
			Toast.makeText(FeedBackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}

	}

}
