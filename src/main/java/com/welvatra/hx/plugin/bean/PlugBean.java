/*
 * Holds one plugin template record with plain getters and setters and no logic. Every field is a
 * String with no initializer, so each is null until set.
 */
package com.welvatra.hx.plugin.bean;

/**
 * One plugin template row of data_plugin; operateType tells PlugFormsDb what to do with it:
 * "I" insert, "U" update (or insert when the id is new), "D" delete.
 */
public class PlugBean {
	private String id;
	private String templateName;
	private String clientMenuName;
	private String templateZipFile;
	private String createDate;
	private String pluginType;
	/**
	 * The sort order is kept as text like the other fields; the bean does not parse it.
	 */
	private String sortNum;
	private String operateType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getClientMenuName() {
		return clientMenuName;
	}

	public void setClientMenuName(String clientMenuName) {
		this.clientMenuName = clientMenuName;
	}

	public String getTemplateZipFile() {
		return templateZipFile;
	}

	public void setTemplateZipFile(String templateZipFile) {
		this.templateZipFile = templateZipFile;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPluginType() {
		return pluginType;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}

	public String getOperateType() {
		return operateType;
	}

	/**
	 * The setter accepts any string; the bean itself never checks operateType against "I", "U" or
	 * "D".
	 */
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
}
