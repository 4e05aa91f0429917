package com.welvatra.hx.common.selecttime;

import android.content.Context;
import android.view.View;

/**
 * The wheel view the wheel listeners are told about.
 */
public class WheelView extends View {

	/**
	 * Only a Context constructor is given, so layout XML cannot inflate this view.
	 */
	public WheelView(Context context) {
		super(context);
	}
}
