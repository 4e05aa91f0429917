/*
 * Holds a file message's path or URL, name and byte length, plus upload progress and an extend
 * string. TCMessage builds it from JSON and writes it back under url, filename, filelen and
 * bodyextend.
 */
package com.ixlaren.chatsdk.entity;

import java.io.Serializable;

/**
 * 文件消息体 (message type 5): a local path before sending, the server's URL after; the length is
 * in bytes.
 */
public class FileMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileUrl;
	private String fileName;
	private long fileLen;
	/**
	 * TCMessage.toJSON does not write this, so a body rebuilt from JSON starts at 0.
	 */
	private int uploadProgress;
	private String extendStr;

	public FileMessageBody(String fileUrl, String fileName, long fileLen) {
		this.fileUrl = fileUrl;
		this.fileName = fileName;
		this.fileLen = fileLen;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileLen() {
		return fileLen;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public String getExtendStr() {
		return extendStr;
	}

	public void setExtendStr(String extendStr) {
		this.extendStr = extendStr;
	}
}
