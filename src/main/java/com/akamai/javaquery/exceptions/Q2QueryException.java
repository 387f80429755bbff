/*
 * Checked SQLException subtype carrying an optional reason and cause, both forwarded untouched to
 * the superclass constructor of the same shape.
 */
package com.akamai.javaquery.exceptions;

import java.sql.SQLException;

public class Q2QueryException extends SQLException {
	
	private static final long serialVersionUID = -738780317005818094L;

	public Q2QueryException() {
		super();
	}
	
	public Q2QueryException(String reason) {
		super(reason);
	}

	public Q2QueryException(Throwable cause) {
		super(cause);
	}
	
	public Q2QueryException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
