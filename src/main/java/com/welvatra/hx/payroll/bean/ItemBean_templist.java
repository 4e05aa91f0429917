package com.welvatra.hx.payroll.bean;

import java.io.Serializable;

/**
 * A template field: the pay record field it shows (basisName, e.g. "wages" or "value3"), its
 * label and the salary group it belongs to. Every field defaults to the empty string.
 */
public class ItemBean_templist implements Serializable {

	private String salaryGroupId = "";

	/**
	 * Names the PayRollDetail field to show, e.g. "value3" selects value3.
	 */
	private String basisName = "";
	// 字段显示名
	private String salaryFieldName = "";

	public String getSalaryGroupId() {
		return salaryGroupId;
	}

	public String getBasisName() {
		return basisName;
	}

	public String getSalaryFieldName() {
		return salaryFieldName;
	}

}
