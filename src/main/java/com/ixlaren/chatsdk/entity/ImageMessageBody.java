package com.ixlaren.chatsdk.entity;

import java.io.Serializable;

/**
 * 图片消息体 (message type 2): a local path before sending, the server's small and large URLs after.
 */
public class ImageMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrlS;
	private String imageUrlL;
	private String extendStr;

	/**
	 * The URLs have no setters, so new URLs need a new body. When built from JSON, the large URL
	 * falls back to the small one.
	 */
	public ImageMessageBody(String imageUrlS, String imageUrlL) {
		this.imageUrlS = imageUrlS;
		this.imageUrlL = imageUrlL;
	}

	public String getImageUrlS() {
		return imageUrlS;
	}

	public String getImageUrlL() {
		return imageUrlL;
	}

	public String getExtendStr() {
		return extendStr;
	}

	public void setExtendStr(String extendStr) {
		this.extendStr = extendStr;
	}
}
