package com.ixlaren.chat.global;

import android.content.Context;
import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Helpers of the chat screens and adapters. File-type checks take the extension with its dot
 * (".docx"), or "" for a name without one, in any case.
 */
public class FeatureFunction {

	/** Recycles the buffered bitmaps and empties the buffer. */
	public static void freeBitmap(HashMap<String, Bitmap> buffer) {
		// Call only once no view still draws these bitmaps, since a recycled bitmap cannot be
		// drawn again.
		for (Bitmap bitmap : buffer.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		buffer.clear();
	}

	/** A message time (milliseconds): the clock for today, else the date and the clock. */
	public static String getSecondTime(long time) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Compares calendar days in the default time zone, so a message from just before midnight
		// shows its date.
		boolean today = day.format(new Date()).equals(day.format(new Date(time)));
		return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static int dip2px(Context context, float dip) {
		// Rounds to the nearest pixel: 3dip at density 1.5 is 4.5, and adding 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isPic(String extension) {
		return isOneOf(extension, ".jpg", ".jpeg", ".png", ".bmp", ".gif");
	}

	public static boolean isWord(String extension) {
		return isOneOf(extension, ".doc", ".docx");
	}

	public static boolean isExcel(String extension) {
		return isOneOf(extension, ".xls", ".xlsx");
	}

	public static boolean isPDF(String extension) {
		return isOneOf(extension, ".pdf");
	}

	public static boolean isTXT(String extension) {
		return isOneOf(extension, ".txt", ".text");
	}

	private static boolean isOneOf(String extension, String... extensions) {
		for (String e : extensions) {
			// Called on the constant, so a null extension gives false.
			if (e.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}
}
