/*
 * Pairs each data type with an integer code from 0 to 5; a table filled at class load converts
 * codes back to constants.
 */
package com.akamai.javaquery.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum to represent ADS Query Engine data types.
 *
 */
public enum Q2DataType {

	INT(0),
	FLOAT(1),
	STRING(2),
	IPV4(3),
	IPV6(4),
	DATE(5);
	
	private int code;

	Q2DataType(int code) {
		this.code = code;
	}
	
	public int getCode() { return code; }

	private static final Map<Integer, Q2DataType> lookup = new HashMap<Integer, Q2DataType>();

	static {
		for (Q2DataType e : EnumSet.allOf(Q2DataType.class)) {
			lookup.put(e.getCode(), e);
		}
	}

	/**
	 * Gives null for any code outside 0 to 5.
	 */
	public static Q2DataType get(int code) { 
		return lookup.get(code); 
	}
}
