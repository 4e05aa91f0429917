/*
 * Gives each office screen the same frame. onCreate inflates base_activity, finds mainView and
 * bottomView, and loads the basic_info preferences and the resources, so subclasses must call
 * super.onCreate before using them. Each title setter passes its own button id to setTitleButton,
 * which sets the text, background and click listener and makes the button visible.
 */
package com.welvatra.hx.common.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gongqian.salary.R;

import java.io.File;

/**
 * The office screens' frame: a title bar with its buttons (each shown by its setter), the
 * mainView content area and the bottomView bar, hidden until a screen uses it.
 */
public class BaseActivity extends ActivityGroup implements View.OnClickListener {
	protected RelativeLayout mainView;
	protected RelativeLayout bottomView;
	/**
	 * Opened on basic_info, the same file MOAApplication reads the saved office login from.
	 */
	protected SharedPreferences sp;
	protected Resources resource;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		mainView = (RelativeLayout) findViewById(R.id.mainView);
		bottomView = (RelativeLayout) findViewById(R.id.bottomView);
		sp = getSharedPreferences("basic_info", MODE_PRIVATE);
		resource = getResources();
		mContext = this;
	}

	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	protected void setTitleLeftButtonBack(String text, int drawableRes, View.OnClickListener l) {
		setTitleButton(R.id.title_leftBtnBack, text, drawableRes, l);
	}

	protected void setTitleLeftButton(String text, int drawableRes, View.OnClickListener l) {
		setTitleButton(R.id.title_leftBtn, text, drawableRes, l);
	}

	protected void setTitleRightButton(String text, int drawableRes, View.OnClickListener l) {
		setTitleButton(R.id.title_rightBtn, text, drawableRes, l);
	}

	private void setTitleButton(int id, String text, int drawableRes, View.OnClickListener l) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		// A drawable id of 0 keeps the background that the layout gives the button.
		if (drawableRes != 0) {
			button.setBackgroundResource(drawableRes);
		}
		button.setOnClickListener(l);
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing here; because the activity is a click listener, subclasses can override this
	 * and pass this activity to the title setters.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** The external storage root, or null when none is mounted. */
	protected File getSDcard() {
		// Only MEDIA_MOUNTED counts, so read-only storage also gives null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}
}
