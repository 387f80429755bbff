package com.akamai.javaquery.enums;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum to represent ADS Query Engine connection types.
 *
 */
public enum Q2ConnType {

	/** for clients who need to publish */
	PUBLISH(1),
	/** for clients that do not want redirects */
	NOREDIRECT(2),
	/** for clients that do not want to perform retries */
	NORETRY(4);
	
	private int code;
	
	Q2ConnType(int code) {
		this.code = code;
	}
	
	/**
	 * Codes are distinct powers of two, so several connection types can be OR'ed into one int;
	 * get() only resolves a single flag, not a combination.
	 */
	public int getCode() { return code; }

	private static final Map<Integer, Q2ConnType> lookup = new HashMap<Integer, Q2ConnType>();

	static {
		for (Q2ConnType e : EnumSet.allOf(Q2ConnType.class)) {
			lookup.put(e.getCode(), e);
		}
	}

	/**
	 * Returns null for combined flags like 3 (PUBLISH | NOREDIRECT) or any unknown code.
	 */
	public static Q2ConnType get(int code) { 
		return lookup.get(code); 
	}
	
}
