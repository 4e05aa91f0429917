package com.welvatra.hx.payroll.bean;

/**
 * A row of the expense account list, holding its reimbursement.
 */
public class ExpenseAccountReimburseBean {
	/**
	 * Has no initializer, so it is null when the JSON row has no reimburse object.
	 */
	private ExpenseAccountBean reimburse;

	public ExpenseAccountBean getReimburse() {
		return reimburse;
	}

}
