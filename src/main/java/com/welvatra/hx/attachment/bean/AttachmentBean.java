package com.welvatra.hx.attachment.bean;

import com.welvatra.hx.filecabinet.pojo.FileBean;

/**
 * An attachment: a file (name, size, type with its icon and intent type) with its local,
 * server and app paths and its creation time.
 */
public class AttachmentBean extends FileBean {
	private String localPath;
	/**
	 * The download address, taken from fileUrl in the reply.
	 */
	private String serverPath;
	private String appPath;
	/**
	 * Kept as the server's text, not parsed.
	 */
	private String createTime;
	private String fileExt;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
}
