package com.welvatra.hx.contact.service;

import android.content.Context;

/**
 * The own unit's contact tree, as the contact adapters query it: the same table as PersonService.
 */
public class PersonSelfService extends PersonService {
	/**
	 * Runs the same queries on the same table as PersonService; nothing is narrowed here.
	 */
	public PersonSelfService(Context context) {
		super(context);
	}
}
