/*
 * Unchecked RuntimeException subtype, so methods may throw it without declaring it; constructors
 * mirror RuntimeException's and forward the reason and cause.
 */
package com.akamai.javaquery.exceptions;

/**
 * Unchecked type exception.
 *
 */
public class Q2TypeException extends RuntimeException {
	
	private static final long serialVersionUID = 1543307978064098654L;

	public Q2TypeException() {
		super();
	}
	
	public Q2TypeException(String reason) {
		super(reason);
	}

	public Q2TypeException(Throwable cause) {
		super(cause);
	}
	
	public Q2TypeException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
