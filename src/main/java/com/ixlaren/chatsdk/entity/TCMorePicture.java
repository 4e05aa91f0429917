package com.ixlaren.chatsdk.entity;

/**
 * A local file to upload, with the form field name it goes under.
 */
public class TCMorePicture {

	public String key;
	public String path;

	/**
	 * Neither argument is checked, and a null path is stored as given.
	 */
	public TCMorePicture(String key, String path) {
		this.key = key;
		this.path = path;
	}
}
