/*
 * Unchecked UnsupportedOperationException subtype that the JDBC wrapper base classes here throw
 * from each unimplemented method.
 */
package com.akamai.javaquery.exceptions;

public class Q2UnsupportedOperationException extends UnsupportedOperationException {
	
	private static final long serialVersionUID = 2302697371722701691L;

	/**
	 * The no-argument form supplies a default message, so bare throws still explain themselves.
	 */
	public Q2UnsupportedOperationException() {
		super("query doesn't support this JDBC method");
	}
	
	public Q2UnsupportedOperationException(String reason) {
		super(reason);
	}

	public Q2UnsupportedOperationException(Throwable cause) {
		super(cause);
	}
	
	public Q2UnsupportedOperationException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
