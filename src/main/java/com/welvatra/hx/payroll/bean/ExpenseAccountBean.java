package com.welvatra.hx.payroll.bean;

/**
 * A reimbursement. reimburseType: "1" 交通, "2" 住宿, "3" 餐饮, "4" 办公, "5" 其他; typeState: "1" or
 * "2", the two approval stamps.
 */
public class ExpenseAccountBean {
	/**
	 * A key the JSON leaves out stays "", which matches none of the codes above.
	 */
	private String reimburseType = "";
	private String reimburseName = "";
	private String createDate = "";
	private String typeState = "";

	public String getReimburseType() {
		return reimburseType;
	}

	public String getReimburseName() {
		return reimburseName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getTypeState() {
		return typeState;
	}

}
