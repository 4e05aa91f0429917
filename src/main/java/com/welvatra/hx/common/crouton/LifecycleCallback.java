package com.welvatra.hx.common.crouton;

/**
 * Subscribers to this interface can be notified during the Crouton lifecycle.
 */
public interface LifecycleCallback {
	/**
	 * onDisplayed is called when the Crouton is shown, onRemoved when it goes away.
	 */
	public void onDisplayed();

	public void onRemoved();
}
