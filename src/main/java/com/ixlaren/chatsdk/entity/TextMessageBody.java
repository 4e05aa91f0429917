/*
 * Holds a text message's content, fixed when built, and an optional extension string set later;
 * serialVersionUID 1 pins its serialized form.
 */
package com.ixlaren.chatsdk.entity;

import java.io.Serializable;

/**
 * 文本消息体 (message type 1)
 */
public class TextMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String extendStr;

	public TextMessageBody(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getExtendStr() {
		return extendStr;
	}

	public void setExtendStr(String extendStr) {
		this.extendStr = extendStr;
	}
}
