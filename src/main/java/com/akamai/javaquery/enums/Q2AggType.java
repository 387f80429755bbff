/*
 * Pairs each aggregation type with a fixed integer code; a table built once at class load turns
 * codes back into constants.
 */
package com.akamai.javaquery.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum to represent ADS Query Engine aggregation types.
 *
 */
public enum Q2AggType {

	NONE(5),
	SUM(1),
	MIN(2),
	MAX(3),
	REPLACE(4);
	
	private int code;
	
	Q2AggType(int code) {
		this.code = code;
	}
	
	public int getCode() { return code; }

	private static final Map<Integer, Q2AggType> lookup = new HashMap<Integer, Q2AggType>();

	static {
		for (Q2AggType e : EnumSet.allOf(Q2AggType.class)) {
			lookup.put(e.getCode(), e);
		}
	}

	/**
	 * Returns null for an unmapped code, e.g. 0 or 6.
	 */
	public static Q2AggType get(int code) { 
		return lookup.get(code); 
	}
	
}
