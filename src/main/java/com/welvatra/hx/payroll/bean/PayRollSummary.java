/*
 * Collects a payroll summary for serialization: group and template lists, detail rows, a
 * salary-basis record, and several date and wages strings. Every field starts non-null, as an
 * empty list, a fresh detail object or an empty string, so readers need no null checks unless a
 * setter was given null. Getters return the live lists, and setters store the reference they are
 * given, so later changes on either side show through.
 */
package com.welvatra.hx.payroll.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayRollSummary implements Serializable{

	
	/**
	 * Fixed at 1, so serialized forms stay readable after field changes unless this value is
	 * changed as well.
	 */
	private static final long serialVersionUID = 1L;
	
	private List<GroupListBean> grouplist=new ArrayList<GroupListBean>();
	private List<TempListBean> templist=new ArrayList<TempListBean>(); 
	
	
	
	
	
	private String newdate="";
	private String newwages="";
	private List<TempListBean> newtemplist=new ArrayList<TempListBean>();
	private List<PayRollDetail> list=new ArrayList<PayRollDetail>();
	/**
	 * Starts as a new detail object rather than null, and setSalaryBasis replaces it outright.
	 */
	private PayRollDetail salaryBasis=new PayRollDetail();
	
	/**
	 * Separate from wages below, and each of the two is read and written only through its own
	 * accessors.
	 */
	private String wagess="";
	private String wages="";

	private String allwages="";

	public String getWages() {
		return wages;
	}
	public void setWages(String wages) {
		this.wages = wages;
	}
	public List<TempListBean> getNewtemplist() {
		return newtemplist;
	}
	public void setNewtemplist(List<TempListBean> newtemplist) {
		this.newtemplist = newtemplist;
	}
	public String getAllwages() {
		return allwages;
	}
	public void setAllwages(String allwages) {
		this.allwages = allwages;
	}
	public String getWagess() {
		return wagess;
	}
	public void setWagess(String wagess) {
		this.wagess = wagess;
	}

	
	private String salaryBasisDate="";
	
	private String date="";
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSalaryBasisDate() {
		return salaryBasisDate;
	}

	public void setSalaryBasisDate(String salaryBasisDate) {
		this.salaryBasisDate = salaryBasisDate;
	}

	public List<GroupListBean> getGrouplist() {
		return grouplist;
	}

	public void setGrouplist(List<GroupListBean> grouplist) {
		this.grouplist = grouplist;
	}

	public List<TempListBean> getTemplist() {
		return templist;
	}

	public void setTemplist(List<TempListBean> templist) {
		this.templist = templist;
	}

	public String getNewdate() {
		return newdate;
	}

	public void setNewdate(String newdate) {
		this.newdate = newdate;
	}

	public String getNewwages() {
		return newwages;
	}

	public void setNewwages(String newwages) {
		this.newwages = newwages;
	}

	public List<PayRollDetail> getList() {
		return list;
	}

	public void setList(List<PayRollDetail> list) {
		this.list = list;
	}

	public PayRollDetail getSalaryBasis() {
		return salaryBasis;
	}

	public void setSalaryBasis(PayRollDetail salaryBasis) {
		this.salaryBasis = salaryBasis;
	}
	
	
	
	
	
	
	
	
}
