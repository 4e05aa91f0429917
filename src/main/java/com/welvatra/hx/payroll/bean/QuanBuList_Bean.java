/*
 * Serializable wrapper around a list that, unlike the other beans, stays null after the
 * no-argument constructor until a list is set.
 */
package com.welvatra.hx.payroll.bean;

import java.io.Serializable;
import java.util.List;

public class QuanBuList_Bean implements Serializable {

	private List<QuanBu_Bean> list;

	public QuanBuList_Bean(List<QuanBu_Bean> list) {
		super();
		this.list = list;
	}

	public QuanBuList_Bean() {
	}

	public List<QuanBu_Bean> getList() {
		return list;
	}

	public void setList(List<QuanBu_Bean> list) {
		this.list = list;
	}

}
