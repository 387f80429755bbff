/*
 * Checked SQLException subtype, so handlers for SQLException also receive it; each constructor
 * forwards its reason and cause unchanged to SQLException.
 */
package com.akamai.javaquery.exceptions;

import java.sql.SQLException;

public class Q2PublishException extends SQLException {
	
	private static final long serialVersionUID = -6312483654454035161L;

	public Q2PublishException() {
		super();
	}
	
	public Q2PublishException(String reason) {
		super(reason);
	}

	public Q2PublishException(Throwable cause) {
		super(cause);
	}
	
	public Q2PublishException(String reason, Throwable cause) {
		super(reason, cause);
	}

}
