package com.welvatra.hx.payroll.db;

import android.content.Context;

import com.welvatra.hx.common.DatabaseHelper;

/**
 * Database access of the payroll list, over the app's DatabaseHelper.
 */
public class PayRollDb {
	private DatabaseHelper helper;

	public PayRollDb(Context context) {
		// Shares the app-wide helper rather than opening a database of its own.
		helper = DatabaseHelper.getInstance(context);
	}
}
