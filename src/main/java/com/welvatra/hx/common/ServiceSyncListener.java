package com.welvatra.hx.common;

import android.util.Log;

/**
 * Receives the result of a server action on the main thread.
 */
public abstract class ServiceSyncListener {
	public abstract void onSuccess(ActionResponse returnObject);

	/**
	 * Unless a subclass overrides this, errors are only logged.
	 */
	public void onError(ActionResponse returnObject) {
		Log.e("ServiceSyncListener", String.valueOf(returnObject.getMessage()));
	}
}
