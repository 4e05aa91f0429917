/*
 * An abstract View.OnClickListener that adds no members of its own.
 */
package com.welvatra.hx.common;

import android.view.View;

public abstract class MOAOnClickListener implements View.OnClickListener {
}
