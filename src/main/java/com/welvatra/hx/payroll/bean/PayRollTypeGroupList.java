/*
 * Serializable wrapper around one list of type groups, which starts empty and which the setter
 * replaces with the given list rather than a copy.
 */
package com.welvatra.hx.payroll.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayRollTypeGroupList implements Serializable{

	
	private static final long serialVersionUID = 1L;
	private List<PayRollTypeGroup> salaryUseTypes = new ArrayList<PayRollTypeGroup>();

	public List<PayRollTypeGroup> getSalaryUseTypes() {
		return salaryUseTypes;
	}

	public void setSalaryUseTypes(List<PayRollTypeGroup> salaryUseTypes) {
		this.salaryUseTypes = salaryUseTypes;
	}
	
	
}
