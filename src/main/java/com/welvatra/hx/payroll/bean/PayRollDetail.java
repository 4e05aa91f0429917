/*
 * Carries one person's pay record for one month: text identity fields followed by wages and one
 * hundred numbered amount fields. The class has no setters and its fields are private, so values
 * arrive only through Gson's reflective filling or Java deserialization. A template field's
 * basisName, per ItemBean_templist, names one of these members, such as "wages" or "value3", and
 * its salaryFieldName gives the label the amount is shown under.
 */
package com.welvatra.hx.payroll.bean;

import java.io.Serializable;

/**
 * One pay record of the month comparison, filled by Gson from the "list" of
 * SalaryAction$accessPostV1_8. The identity fields are text; wages and value1..value100 are whole
 * amounts, left at 0 when the record has none.
 */
public class PayRollDetail implements Serializable {

	/**
	 * Fixed explicitly, so Java serialization does not compute a value from the class shape; a
	 * stream missing a field reads back with that field at its default.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The text identity of this pay record as the server sends it.
	 */
	private String basisId = "";
	private String userName = "";
	/**
	 * Text fields start as empty strings, so a record without them reads as empty rather than
	 * null.
	 */
	private String userPhone = "";
	// 工资月份
	private String date = "";
	private String dept = "";
	/**
	 * An int holds whole amounts only, at most 2147483647; a template field with basisName "wages"
	 * reads this member.
	 */
	private int wages;
	/**
	 * value1 through value100 follow one pattern: the name is the JSON key Gson matches, and a
	 * template field's basisName uses the same name to pick the amount.
	 */
	private int value1;
	private int value2;
	private int value3;
	private int value4;
	private int value5;
	private int value6;
	private int value7;
	private int value8;
	private int value9;
	private int value10;
	private int value11;
	private int value12;
	private int value13;
	private int value14;
	private int value15;
	private int value16;
	private int value17;
	private int value18;
	private int value19;
	private int value20;
	private int value21;
	private int value22;
	private int value23;
	private int value24;
	private int value25;
	private int value26;
	private int value27;
	private int value28;
	private int value29;
	private int value30;
	private int value31;
	private int value32;
	private int value33;
	private int value34;
	private int value35;
	private int value36;
	private int value37;
	private int value38;
	private int value39;
	private int value40;
	private int value41;
	private int value42;
	private int value43;
	private int value44;
	private int value45;
	private int value46;
	private int value47;
	private int value48;
	private int value49;
	/**
	 * Halfway through the numbered amounts; each is independent of the others and nothing here
	 * sums or checks them.
	 */
	private int value50;
	private int value51;
	private int value52;
	private int value53;
	private int value54;
	private int value55;
	private int value56;
	private int value57;
	private int value58;
	private int value59;
	private int value60;
	private int value61;
	private int value62;
	private int value63;
	private int value64;
	private int value65;
	private int value66;
	private int value67;
	private int value68;
	private int value69;
	private int value70;
	private int value71;
	private int value72;
	private int value73;
	private int value74;
	private int value75;
	private int value76;
	private int value77;
	private int value78;
	private int value79;
	private int value80;
	private int value81;
	private int value82;
	private int value83;
	private int value84;
	private int value85;
	private int value86;
	private int value87;
	private int value88;
	private int value89;
	private int value90;
	private int value91;
	private int value92;
	private int value93;
	private int value94;
	private int value95;
	private int value96;
	private int value97;
	private int value98;
	private int value99;
	/**
	 * The last numbered amount; a basisName naming value101 or higher matches no member of this
	 * class.
	 */
	private int value100;

	/**
	 * Getters return each field unchanged and none of them derives or formats a value.
	 */
	public String getBasisId() {
		return basisId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getDate() {
		return date;
	}

	public String getDept() {
		return dept;
	}

	/**
	 * Returns the wages amount as received, or 0 when the record carried none.
	 */
	public int getWages() {
		return wages;
	}

	/**
	 * Each getValueN returns the member of the same number, so getValue3 corresponds to a
	 * basisName of "value3".
	 */
	public int getValue1() {
		return value1;
	}

	public int getValue2() {
		return value2;
	}

	public int getValue3() {
		return value3;
	}

	public int getValue4() {
		return value4;
	}

	public int getValue5() {
		return value5;
	}

	public int getValue6() {
		return value6;
	}

	public int getValue7() {
		return value7;
	}

	public int getValue8() {
		return value8;
	}

	public int getValue9() {
		return value9;
	}

	public int getValue10() {
		return value10;
	}

	public int getValue11() {
		return value11;
	}

	public int getValue12() {
		return value12;
	}

	public int getValue13() {
		return value13;
	}

	public int getValue14() {
		return value14;
	}

	public int getValue15() {
		return value15;
	}

	public int getValue16() {
		return value16;
	}

	public int getValue17() {
		return value17;
	}

	public int getValue18() {
		return value18;
	}

	public int getValue19() {
		return value19;
	}

	public int getValue20() {
		return value20;
	}

	public int getValue21() {
		return value21;
	}

	public int getValue22() {
		return value22;
	}

	public int getValue23() {
		return value23;
	}

	public int getValue24() {
		return value24;
	}

	public int getValue25() {
		return value25;
	}

	public int getValue26() {
		return value26;
	}

	public int getValue27() {
		return value27;
	}

	public int getValue28() {
		return value28;
	}

	public int getValue29() {
		return value29;
	}

	public int getValue30() {
		return value30;
	}

	public int getValue31() {
		return value31;
	}

	public int getValue32() {
		return value32;
	}

	public int getValue33() {
		return value33;
	}

	public int getValue34() {
		return value34;
	}

	public int getValue35() {
		return value35;
	}

	public int getValue36() {
		return value36;
	}

	public int getValue37() {
		return value37;
	}

	public int getValue38() {
		return value38;
	}

	public int getValue39() {
		return value39;
	}

	public int getValue40() {
		return value40;
	}

	public int getValue41() {
		return value41;
	}

	public int getValue42() {
		return value42;
	}

	public int getValue43() {
		return value43;
	}

	public int getValue44() {
		return value44;
	}

	public int getValue45() {
		return value45;
	}

	public int getValue46() {
		return value46;
	}

	public int getValue47() {
		return value47;
	}

	public int getValue48() {
		return value48;
	}

	public int getValue49() {
		return value49;
	}

	public int getValue50() {
		return value50;
	}

	public int getValue51() {
		return value51;
	}

	public int getValue52() {
		return value52;
	}

	public int getValue53() {
		return value53;
	}

	public int getValue54() {
		return value54;
	}

	public int getValue55() {
		return value55;
	}

	public int getValue56() {
		return value56;
	}

	public int getValue57() {
		return value57;
	}

	public int getValue58() {
		return value58;
	}

	public int getValue59() {
		return value59;
	}

	public int getValue60() {
		return value60;
	}

	public int getValue61() {
		return value61;
	}

	public int getValue62() {
		return value62;
	}

	public int getValue63() {
		return value63;
	}

	public int getValue64() {
		return value64;
	}

	public int getValue65() {
		return value65;
	}

	public int getValue66() {
		return value66;
	}

	public int getValue67() {
		return value67;
	}

	public int getValue68() {
		return value68;
	}

	public int getValue69() {
		return value69;
	}

	public int getValue70() {
		return value70;
	}

	public int getValue71() {
		return value71;
	}

	public int getValue72() {
		return value72;
	}

	public int getValue73() {
		return value73;
	}

	public int getValue74() {
		return value74;
	}

	public int getValue75() {
		return value75;
	}

	public int getValue76() {
		return value76;
	}

	public int getValue77() {
		return value77;
	}

	public int getValue78() {
		return value78;
	}

	public int getValue79() {
		return value79;
	}

	public int getValue80() {
		return value80;
	}

	public int getValue81() {
		return value81;
	}

	public int getValue82() {
		return value82;
	}

	public int getValue83() {
		return value83;
	}

	public int getValue84() {
		return value84;
	}

	public int getValue85() {
		return value85;
	}

	public int getValue86() {
		return value86;
	}

	public int getValue87() {
		return value87;
	}

	public int getValue88() {
		return value88;
	}

	public int getValue89() {
		return value89;
	}

	public int getValue90() {
		return value90;
	}

	public int getValue91() {
		return value91;
	}

	public int getValue92() {
		return value92;
	}

	public int getValue93() {
		return value93;
	}

	public int getValue94() {
		return value94;
	}

	public int getValue95() {
		return value95;
	}

	public int getValue96() {
		return value96;
	}

	public int getValue97() {
		return value97;
	}

	public int getValue98() {
		return value98;
	}

	public int getValue99() {
		return value99;
	}

	/**
	 * The last getter; there are exactly one hundred numbered getters, one per numbered field.
	 */
	public int getValue100() {
		return value100;
	}
}
