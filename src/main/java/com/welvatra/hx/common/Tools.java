package com.welvatra.hx.common;

import java.text.DecimalFormat;

public class Tools {
	/** A byte count as text: B, KB or MB. */
	public static String FileSizeForm(long size) {
		// Example: 1536 gives 1.50KB.
		DecimalFormat df = new DecimalFormat("#.00");
		// Below 1024 the count is shown whole, e.g. 512B.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024)) + "MB";
	}
}
