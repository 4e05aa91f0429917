package com.welvatra.hx.payroll.bean;

/**
 * An attachment of a payroll, served at "http://" + ip + "/attachFiles/" + filePath.
 */
public class FilesBean {
	/**
	 * Holds only the part after "/attachFiles/", and is "" when the JSON leaves it out.
	 */
	private String filePath = "";

	public String getFilePath() {
		return filePath;
	}

}
