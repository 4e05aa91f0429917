/*
 * Describes one table column (name, type code, length, default value, primary key and index flags)
 * and turns it into the SQL column-definition text used in table statements; clone gives a shallow
 * copy.
 */
package com.welvatra.hx.version;

/**
 * a table field
 */
public class Field implements Cloneable {
	
	/**
	 * Type codes read by toSqlString; any other value writes no type keyword.
	 */
	public static final int FIELD_TYPE_INTEGER = 1;		//int type
	public static final int FIELD_TYPE_FLOAT = 2;			//float type
	public static final int FIELD_TYPE_TEXT = 3;				//text type
	public static final int FIELD_TYPE_BLOB = 4;				//blob type
	public static final int FIELD_TYPE_CHAR = 5;			//char type
	public static final int FIELD_TYPE_VARCHAR=6;  //varchar type
	
	private String name;					//name
	private int type;								//data type
	private int length;							//length
	private Object defaultValue;		// default value
	/**
	 * When set, toSqlString adds "primary key"; toSqlString never reads indexFlag.
	 */
	private boolean primateKey;
	private boolean indexFlag;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object default_value) {
		this.defaultValue = default_value;
	}

	public boolean isPrimateKey() {
		return primateKey;
	}

	public void setPrimateKey(boolean primate_key) {
		this.primateKey = primate_key;
	}

	public boolean isIndexFlag() {
		return indexFlag;
	}

	public void setIndexFlag(boolean index_flag) {
		this.indexFlag = index_flag;
	}

	/**
	 * constructor
	 * @param name
	 * @param type
	 * @param length
	 */
	public Field(String name, int type, int length) {
		this.name = name;
		this.type = type;
		this.length = length;
		// defaultValue stays null here, so the SQL gets no default part.
		this.primateKey = false;
		this.indexFlag = false;
	}
	
	public Field(String name, int type, int length, Object default_value, boolean primate_key, boolean index_flag){
		this.name = name;
		this.type = type;
		this.length = length;	
		this.defaultValue =  default_value;
		this.primateKey = primate_key;
		this.indexFlag = index_flag;
	}
	
	/**
	 * create a table sql
	 * @return
	 */
	public String toSqlString() {
		StringBuilder sb = new StringBuilder();
		// The text is built as name, type keyword, optional (length), optional primary key, then
		// the default value; e.g. "age", FIELD_TYPE_VARCHAR, 20 with primary key gives "age
		// VARCHAR(20) primary key".
		sb.append(name  + " ");		
		switch (type) {
		case FIELD_TYPE_INTEGER:
			sb.append("INT");
			break;
		case FIELD_TYPE_FLOAT:
			sb.append("FLOAT");
			break;
		case FIELD_TYPE_TEXT:
			sb.append("TEXT");
			break;
		case FIELD_TYPE_BLOB:
			sb.append("BLOB");
			break;
		case FIELD_TYPE_CHAR:
			sb.append("CHAR");
			break;
		case FIELD_TYPE_VARCHAR:
			sb.append("VARCHAR");
			break;
		default:
			break;
		}
		//set length
		if (length > 0){
			sb.append("(" +length+")");
		}
		
		if (primateKey)
			sb.append(" primary key");
		
		// The default value is appended as its toString text with no keyword added.
		if (defaultValue != null)
			sb.append(" " + defaultValue);
		
		return sb.toString();
	}
	
	@Override
	public Field clone(){
		Field field = null;
		try {
			// Object.clone copies fields shallowly, so defaultValue is shared with the original.
			field = (Field)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return field;
	}
	
}
