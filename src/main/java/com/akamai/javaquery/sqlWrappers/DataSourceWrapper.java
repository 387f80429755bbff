/*
 * Abstract javax.sql.DataSource base in which every interface method throws the unchecked
 * Q2UnsupportedOperationException; subclasses override only what they support, and any method left
 * alone fails at call time rather than returning a default.
 */
package com.akamai.javaquery.sqlWrappers;

import com.akamai.javaquery.exceptions.Q2UnsupportedOperationException;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Base javax.sql.DataSource whose methods are all unsupported by default.
 *
 */
public abstract class DataSourceWrapper implements DataSource {

	protected DataSourceWrapper() {}

	/**
	 * Because the exception is unchecked, a caller's catch of SQLException will not intercept it;
	 * a subclass must override this for the source to hand out connections.
	 */
	public Connection getConnection()
			throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public Connection getConnection(String username, String password)
			throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public PrintWriter getLogWriter() throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new Q2UnsupportedOperationException();
	}

	public int getLoginTimeout()
			throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public void setLoginTimeout(int seconds)
			throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	/**
	 * The wrapper queries throw as well, so code probing isWrapperFor or unwrap gets an exception
	 * instead of false.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

}
