package com.welvatra.hx.payroll.bean;

/**
 * A template field of the month comparison ("templist"): the same shape as ItemBean_templist.
 */
public class TempListBean extends ItemBean_templist {
}
