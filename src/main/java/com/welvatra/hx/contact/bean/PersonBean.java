package com.welvatra.hx.contact.bean;

import java.io.Serializable;

/**
 * A row of the contact lists: a department when groupId is set, otherwise a person. Gson fills it
 * from the server's JSON, so the field names are the JSON keys.
 */
public class PersonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Text fields start as the empty string, so a key the JSON leaves out reads as "". A JSON
	 * null, or a NULL column read back by PersonService, still gives null.
	 */
	private String userId = "";
	private String name = "";
	private String mobile = "";
	private String post = "";
	private String avatar = "";	//头像路径，接在服务器地址后
	private String groupId = "";	//部门ID，人员为空
	private String parentId = "";	//上级部门ID
	/**
	 * Selection state only. savePerson never stores it, and rows built by PersonService.query
	 * always start unchecked.
	 */
	private boolean shareChecked = false;	//分享时是否选中

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isShareChecked() {
		return shareChecked;
	}

	public void setShareChecked(boolean shareChecked) {
		this.shareChecked = shareChecked;
	}
}
