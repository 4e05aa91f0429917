package com.welvatra.hx.payroll.bean;

import java.io.Serializable;

/**
 * An element of PayRollTypeGroupList.salaryUseTypes; nothing reads its members.
 */
public class PayRollTypeGroup implements Serializable {
}
