package com.welvatra.hx.payroll.bean;

import java.io.Serializable;

/**
 * An element of QuanBuList_Bean ("全部"); nothing reads its members.
 */
public class QuanBu_Bean implements Serializable {
}
