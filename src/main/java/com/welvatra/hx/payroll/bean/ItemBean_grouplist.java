/*
 * Serializable holder for one group list entry: its name, salary group id and sort number, all
 * kept as strings that start empty.
 */
package com.welvatra.hx.payroll.bean;

import java.io.Serializable;

public class ItemBean_grouplist implements Serializable {
	/**
	 * 分组名
	 */

	private String groupingName = "";

	private String salaryGroupId = "";

	/**
	 * Because this is text, comparing two values as strings puts "10" before "9".
	 */
	private String sortNum = "";

	public String getGroupingName() {
		return groupingName;
	}

	public void setGroupingName(String groupingName) {
		this.groupingName = groupingName;
	}

	public String getSalaryGroupId() {
		return salaryGroupId;
	}

	public void setSalaryGroupId(String salaryGroupId) {
		this.salaryGroupId = salaryGroupId;
	}

	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}

}
