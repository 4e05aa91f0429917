/*
 * Collects a suggestion and posts it to the server as action "problemBack" through HttpAdapter.
 * The feedback layout is added to the base activity's main area. The title's right button builds
 * the request from the trimmed text plus device model, SDK level and app version, and covers it
 * with a modal progress dialog. SyncHttpListener ends the request: on success it closes the
 * dialog, thanks the user and finishes; on error it closes the dialog and shows a failure toast,
 * leaving the text in place for another try. The left button just finishes.
 */
package com.welvatra.hx.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.welvatra.hx.common.ActionResponse;
import com.welvatra.hx.common.IxlarenException;
import com.welvatra.hx.common.ServiceSyncListener;
import com.welvatra.hx.common.activity.BaseActivity;

import java.util.HashMap;

public class SuggestionFeedbackActivity extends BaseActivity {
	private static final String TAG = "SuggestionFeedbackActivity";

	private EditText suggestionEdit;
	private EditText emailEdit;
	private ProgressDialog pd;
	private EditText otherContactsEdit;

	private EditText suggestion_titles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.feedback, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mainView.addView(view, params);
		// Looked up through the activity after the inflated layout is attached to mainView, so the
		// id is found in the window.
		suggestionEdit = (EditText) findViewById(R.id.suggestion_edit);

		setTitleText("意见反馈");
		setTitleLeftButtonBack("", R.drawable.back_selector,
				new BackClickListener(this));
		setTitleRightButton("提交", R.drawable.title_rightbutton_selector,
				new RightButtonClickListener());
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// Stays empty when the package lookup fails, so clientVersion is then sent as an empty
		// string.
		String version = "";

		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Finishes the activity it was given; onCreate passes this screen.
	 */
	class BackClickListener implements View.OnClickListener {
		private Activity context;

		public BackClickListener(Activity context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			context.finish();
		}
	}

	class RightButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			// Only surrounding whitespace is removed; an empty suggestion is still sent.
			String suggestionEditStr = suggestionEdit.getText().toString()
					.trim();

			String actionName = "problemBack";
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("title", "");
			parameters.put("content", suggestionEditStr);
			parameters.put("email", "");
			parameters.put("mobile", "");
			parameters.put("companyId", "companyId");
			parameters.put("mobileType", Build.MODEL);
			// Build.VERSION.SDK is the API level as a string, e.g. "19".
			parameters.put("systemType", Build.VERSION.SDK);
			parameters.put("clientVersion", getVersion());
			// The dialog cannot be cancelled; SyncHttpListener dismisses it, on success or on error,
			// and so does a request that fails to start.
			pd = ProgressDialog.show(SuggestionFeedbackActivity.this, "",
					"数据上传中", false);
			try {
				HttpAdapter.getInstance(SuggestionFeedbackActivity.this)
						.doAction(1, actionName, parameters,
								new SyncHttpListener());
			} catch (IxlarenException e) {
				Log.e(TAG, e.getMessage(), e);
				pd.dismiss();
				Toast.makeText(SuggestionFeedbackActivity.this, "数据提交失败!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	class SyncHttpListener extends ServiceSyncListener {

		@Override
		public void onSuccess(ActionResponse returnObject) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Log.i(TAG, "onSuccess");
			Toast.makeText(SuggestionFeedbackActivity.this, "谢谢你的宝贵意见!",
					Toast.LENGTH_LONG).show();
			// The screen closes on success only; onError below keeps it open.
			finish();

		}

		@Override
		public void onError(ActionResponse returnObject) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Log.i(TAG, "onError");
			Toast.makeText(SuggestionFeedbackActivity.this, "数据提交失败!",
					Toast.LENGTH_LONG).show();

		}
	}

}
