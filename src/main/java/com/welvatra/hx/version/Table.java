package com.welvatra.hx.version;

/**
 * a table: its name and fields
 */
public class Table {
	private String name;
	private Field[] fields;

	public Table(String name, Field... fields) {
		this.name = name;
		this.fields = fields;
	}

	/**
	 * create table sql, each column from Field.toSqlString
	 * @return
	 */
	public String toSqlString() {
		// The name is used as given and fields are joined with ", "; with no fields the result is
		// "CREATE TABLE name ()".
		StringBuilder sb = new StringBuilder("CREATE TABLE " + name + " (");
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(fields[i].toSqlString());
		}
		return sb.append(")").toString();
	}
}
