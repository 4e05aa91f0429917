/*
 * Runs a server action named without its URL prefix: doAction prepends Constants.UrlHead and
 * passes the type, parameters and listener to ServerAdaptor, letting its IxlarenException through.
 * getInstance builds a new adapter on every call.
 */
package com.welvatra.hx.feedback;

import android.content.Context;

import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.IxlarenException;
import com.welvatra.hx.common.ServerAdaptor;
import com.welvatra.hx.common.ServiceSyncListener;

import java.util.HashMap;

/**
 * Runs a server action given by its bare name, through ServerAdaptor.
 */
public class HttpAdapter {
	private final Context context;

	private HttpAdapter(Context context) {
		// Keeping the application context rather than the caller's means the adapter does not hold
		// on to an activity.
		this.context = context.getApplicationContext();
	}

	public static HttpAdapter getInstance(Context context) {
		return new HttpAdapter(context);
	}

	public void doAction(int type, String actionName, HashMap<String, String> params,
			ServiceSyncListener listener) throws IxlarenException {
		ServerAdaptor.getInstance(context).doAction(type, Constants.UrlHead + actionName, params, listener);
	}
}
