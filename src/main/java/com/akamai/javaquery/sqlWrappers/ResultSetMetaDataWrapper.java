/*
 * Concrete java.sql.ResultSetMetaData in which every method throws the unchecked
 * Q2UnsupportedOperationException; subclasses override the parts they can answer. Unlike
 * DataSourceWrapper it is not abstract, so a direct instance can be created through the implicit
 * public constructor, yet it fails on its first metadata call.
 */
package com.akamai.javaquery.sqlWrappers;

import com.akamai.javaquery.exceptions.Q2UnsupportedOperationException;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Base ResultSetMetaData whose methods are all unsupported by default.
 *
 */
public class ResultSetMetaDataWrapper implements ResultSetMetaData {
	
	
	/**
	 * Column arguments are never inspected here, so an out-of-range column such as 0 still yields
	 * the unsupported-operation exception, not an index error.
	 */
	public String getCatalogName(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public String getColumnClassName(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	/**
	 * Until overridden this throws, so code that sizes a loop from the column count fails before
	 * reading any column.
	 */
	public int getColumnCount() throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public String getColumnLabel(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public String getColumnName(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	/**
	 * Per JDBC the result is a java.sql.Types constant; here no value is produced at all, since
	 * the method throws.
	 */
	public int getColumnType(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public String getColumnTypeName(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public int getPrecision(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public int getScale(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public String getSchemaName(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public String getTableName(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isCurrency(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	/**
	 * JDBC expects one of the columnNoNulls, columnNullable or columnNullableUnknown constants
	 * here; the default throws instead.
	 */
	public int isNullable(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isReadOnly(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isSearchable(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isSigned(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public boolean isWritable(int column) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	/**
	 * Both wrapper methods throw too, so unwrap cannot expose any underlying object until a
	 * subclass overrides them.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new Q2UnsupportedOperationException();
	}

}
