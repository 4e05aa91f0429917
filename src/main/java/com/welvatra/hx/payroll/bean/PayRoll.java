package com.welvatra.hx.payroll.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A payroll of the payroll list. payRollMoney is DES-encrypted text; when the payroll has group
 * totals (groupSalaryList), the first one's wages is shown instead.
 */
public class PayRoll {
	// "0" 未读
	private String isread = "";
	private String payRollTitle = "";
	// 工资条类型: "0" 默认, "2" 工资, "10" 奖金, "11" 补贴, "12" 报销
	private String tu_type = "";
	private String payRollTime = "";
	private String updateTime = "";
	/**
	 * This is encrypted text, not a number, and must be decrypted before display. When
	 * groupSalaryList is non-empty, its first wages is shown instead.
	 */
	private String payRollMoney = "";
	/**
	 * Starts as an empty list rather than null, so isEmpty() works even when the JSON leaves the
	 * key out.
	 */
	private List<EveryPayValueBean> groupSalaryList = new ArrayList<EveryPayValueBean>();

	public String getIsread() {
		return isread;
	}

	public String getPayRollTitle() {
		return payRollTitle;
	}

	public String getTu_type() {
		return tu_type;
	}

	public String getPayRollTime() {
		return payRollTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getPayRollMoney() {
		return payRollMoney;
	}

	public List<EveryPayValueBean> getGroupSalaryList() {
		return groupSalaryList;
	}

}
