package com.ixlaren.chatsdk.net;

import com.ixlaren.chatsdk.entity.TCMorePicture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The form fields and files of one request. A null value is left out.
 */
public class BaseParameters {

	/**
	 * Insertion order is kept, so fields go out in the order added; adding a key again replaces
	 * its value.
	 */
	final Map<String, String> mValues = new LinkedHashMap<String, String>();

	final List<TCMorePicture> mFiles = new ArrayList<TCMorePicture>();

	public void add(String key, String value) {
		if (value != null) {
			mValues.put(key, value);
		}
	}

	/** The files are uploaded, each under its own field name; the key names the list. */
	public void addPicture(String key, List<TCMorePicture> files) {
		mFiles.addAll(files);
	}
}
