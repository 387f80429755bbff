/*
 * Unchecked IndexOutOfBoundsException subtype; its two constructors take either nothing or a
 * reason message.
 */
package com.akamai.javaquery.exceptions;

public class Q2InvalidColumnException extends IndexOutOfBoundsException {
	
	private static final long serialVersionUID = 4392672053716873374L;

	public Q2InvalidColumnException() {
		super();
	}
	
	public Q2InvalidColumnException(String reason) {
		super(reason);
	}
	
}
