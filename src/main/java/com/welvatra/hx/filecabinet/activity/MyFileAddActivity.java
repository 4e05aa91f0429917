/*
 * Asks for a new file name. The title's right button returns the trimmed name as extra "data" with
 * result code 2 and finishes, or shows a toast when the name is empty; the left button finishes
 * without setting a result.
 */
package com.welvatra.hx.filecabinet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.welvatra.hx.common.MOAOnClickListener;
import com.welvatra.hx.common.activity.BaseActivity;

public class MyFileAddActivity extends BaseActivity {
	EditText fileadd_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.file_add, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Found in the inflated view itself, before it is attached to mainView.
		fileadd_et = (EditText) view.findViewById(R.id.fileadd_et);

		mainView.addView(view, params);
		setTitleRightButton("完成", R.drawable.title_rightbutton_selector,
				buttonClickListener);
		setTitleLeftButton("返回", R.drawable.title_leftbutton_selector,
				buttonClickListener);
	}

	/**
	 * One listener serves both title buttons and dispatches on the clicked view's id.
	 */
	MOAOnClickListener buttonClickListener = new MOAOnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_leftBtn:
				finish();
				break;
			case R.id.title_rightBtn:
				// Trimmed before the empty check, so a name of only spaces is refused.
				String data = fileadd_et.getText().toString().trim();
				if (!data.equals("") && data != null) {
					Intent intent = new Intent();
					intent.putExtra("data", data);
					// Result code 2 rather than RESULT_OK, so the caller must compare against 2.
					setResult(2, intent);
					finish();
				} else {
					Toast.makeText(MyFileAddActivity.this, "请输入文件名", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
