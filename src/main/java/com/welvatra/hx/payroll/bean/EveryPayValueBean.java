/*
 * Serializable holder for one total: a grouping name and id, the wages value as text, and the
 * payroll id it belongs to.
 */
package com.welvatra.hx.payroll.bean;

import java.io.Serializable;

public class EveryPayValueBean implements Serializable {

	/**
	 * 每一合计的值
	 */

	// 使用分组名称
	private String useGroupingName="";
	// 使用分组id
	private int useGroupingId;

	/**
	 * Stored as text rather than a number, and reads as an empty string, not null, until set.
	 */
	private String wages="";
	// 工资条id
	private String payRollId="";

	public String getUseGroupingName() {
		return useGroupingName;
	}

	public void setUseGroupingName(String useGroupingName) {
		this.useGroupingName = useGroupingName;
	}

	public String getWages() {
		return wages;
	}

	public void setWages(String wages) {
		this.wages = wages;
	}

	public int getUseGroupingId() {
		return useGroupingId;
	}

	/**
	 * The id stays 0 when it is never set.
	 */
	public void setUseGroupingId(int useGroupingId) {
		this.useGroupingId = useGroupingId;
	}

	public String getPayRollId() {
		return payRollId;
	}

	public void setPayRollId(String payRollId) {
		this.payRollId = payRollId;
	}

}
