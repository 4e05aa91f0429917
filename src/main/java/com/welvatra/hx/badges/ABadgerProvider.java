/*
 * Base for launcher badge providers, keeping the app context that subclasses use to set or clear
 * the icon count.
 */
package com.welvatra.hx.badges;

import android.content.ComponentName;
import android.content.Context;

abstract class ABadgerProvider {

	final static String TAG = "ABadgeUtil";
	final Context context;

	protected ABadgerProvider(Context context) {
		this.context = context;
	}

	abstract boolean setBadge(int count);

	abstract boolean removeBadge();

	 String getPackageName() {
		return context.getPackageName();
	}

	 /**
	  * Returns the class name of the activity that this package's launch intent starts.
	  */
	 String getLauncherClass() {
		ComponentName component = context.getPackageManager()
				.getLaunchIntentForPackage(getPackageName()).getComponent();
		return component.getClassName();
	}

}
