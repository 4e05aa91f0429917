package com.welvatra.hx.payroll.bean;

/**
 * A salary group of the month comparison ("grouplist"): the same shape as ItemBean_grouplist.
 */
public class GroupListBean extends ItemBean_grouplist {
}
