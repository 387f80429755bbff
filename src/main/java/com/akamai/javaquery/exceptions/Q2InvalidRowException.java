/*
 * Unchecked IndexOutOfBoundsException subtype, caught by any handler for that type; takes an
 * optional reason.
 */
package com.akamai.javaquery.exceptions;

public class Q2InvalidRowException extends IndexOutOfBoundsException {
	
	private static final long serialVersionUID = 7292826079533464069L;

	public Q2InvalidRowException() {
		super();
	}
	
	public Q2InvalidRowException(String reason) {
		super(reason);
	}
	
}
