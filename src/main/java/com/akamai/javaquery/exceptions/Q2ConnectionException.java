/*
 * Checked SQLException subtype; its constructors pass an optional reason and cause straight to
 * SQLException, so callers must catch or declare it.
 */
package com.akamai.javaquery.exceptions;

import java.sql.SQLException;

public class Q2ConnectionException extends SQLException {
	
	private static final long serialVersionUID = 2686479024622431434L;

	public Q2ConnectionException() {
		super();
	}
	
	public Q2ConnectionException(String reason) {
		super(reason);
	}

	public Q2ConnectionException(Throwable cause) {
		super(cause);
	}
	
	public Q2ConnectionException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
