/*
 * Shows an alert dialog whose positive button has a null listener, so tapping it only closes the
 * dialog. The int overloads resolve string resource ids through the context, then call the String
 * version.
 */
package com.welvatra.hx.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message box with a title, a text and an OK button.
 */
public class MAMessage {
	public static void ShowMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public static void ShowMessage(Context context, int title, String message) {
		ShowMessage(context, context.getString(title), message);
	}

	public static void ShowMessage(Context context, int title, int message) {
		ShowMessage(context, context.getString(title), context.getString(message));
	}
}
