package com.welvatra.hx.notice;

/**
 * One notice of the list, as tb_contact_notice holds it for the user.
 */
public class Notice {
	private String id;
	private String title;
	private String startTime; // 发布时间
	private String releaseName; // 发布人姓名

	/**
	 * Fields are set only here; the values come straight from tb_contact_notice and are null
	 * wherever a column is NULL.
	 */
	public Notice(String id, String title, String startTime, String releaseName) {
		this.id = id;
		this.title = title;
		this.startTime = startTime;
		this.releaseName = releaseName;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getReleaseName() {
		return releaseName;
	}
}
