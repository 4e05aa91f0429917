package com.welvatra.hx.payroll.bean;

/**
 * One row of the "全部" list as MyDraw draws it: background colour, time, money and whether the
 * row is marked.
 */
public class QuanBu_AfterBean {
	/**
	 * A colour int handed to MyDraw.setA. Its default of 0 is fully transparent.
	 */
	private int background;
	private String time = "";
	private String money = "";
	private boolean flag;

	public int getBackground() {
		return background;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}

	public boolean getFlag() {
		return flag;
	}

}
