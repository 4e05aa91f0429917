package com.ixlaren.chatsdk.entity;

import java.io.Serializable;

/**
 * 语音消息体 (message type 3): a local file path before sending, the server's URL after; the
 * length is in seconds.
 */
public class VoiceMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voiceUrl;
	/**
	 * Seconds, as given by the caller; it is not checked against the file.
	 */
	private int voiceTime;
	/**
	 * Optional; null unless set after construction.
	 */
	private String extendStr;

	public VoiceMessageBody(String voiceUrl, int voiceTime) {
		this.voiceUrl = voiceUrl;
		this.voiceTime = voiceTime;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public String getExtendStr() {
		return extendStr;
	}

	public void setExtendStr(String extendStr) {
		this.extendStr = extendStr;
	}
}
