package com.akamai.javaquery;

import com.akamai.javaquery.enums.Q2DataType;
import com.akamai.javaquery.exceptions.Q2PublishException;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.nio.ByteBuffer;
import java.sql.Date;

/**
 * Used to publish a table. {@link Q2TableMetaData} must be passed to the
 * constructor.
 * 
 */
public class Q2PublishTable extends Q2Table {
	private long rowPtr;
	private boolean writeable;
	private boolean synchronous;

	Q2PublishTable(Q2TableMetaData tableMetaData, boolean synchronous) {
		if (tableMetaData == null)
			throw new NullPointerException("Table metadata can't be null.");
		this.synchronous = synchronous;
		// Synchronous tables are always writeable; asynchronous ones only while a publish callback
		// is running.
		writeable = synchronous;
		tableMetaData.setTable(this);
		setTableMetaData(tableMetaData);
		// The row buffer follows the column datatypes and is reused for each insertRow(), so
		// values stay until they are overwritten.
		rowPtr = create_row(getMetaData().getDatatypes());
	}

	/**
	 * Creates a new Q2PublishTable using a {@link Q2TableMetaData} instance.
	 * Usually, the user needs to create a {@link Q2TableMetaData} instance,
	 * then create a Q2PublishTable instance, provide values to one or more
	 * rows using {@link Q2PublishTable#insertRow()}, and finally publish the
	 * table with {@link Q2Statement#publishTable(String, String, Q2PublishTable)}.
	 * 
	 * @param tableMetaData representation of table meta data
	 */
	public Q2PublishTable(Q2TableMetaData tableMetaData) {
		this(tableMetaData, true);
		// Only the public constructor creates a native table; asynchronous tables get theirs from
		// each publish callback.
		setTablePtr(create_table(tableMetaData.getName(), tableMetaData.getDescription(),
								tableMetaData.getColumnPtr()));
	}

	/**
	 * Deletes all values, but column data remains. Not thread-safe.
	 */
	public void clear() {
		checkClosed();
		checkWriteable();
		clear_table(getTablePtr());
	}

	/**
	 * The entire row is inserted in the C structure. Not thread-safe.
	 * 
	 * @throws Q2PublishException Thrown if the native call reports an error
	 */
	@Override
	public void insertRow() throws Q2PublishException {
		checkClosed();
		checkWriteable();
		int status = add_row(getTablePtr(), rowPtr);
		// A nonzero status becomes an exception through checkStatus.
		Q2Statement.checkStatus(status);
	}

	// --------- Functions for inserting into columns --------------
	private native void insert_int(long rowPtr, int columnIndex, int data);

	private native void insert_long(long rowPtr, int columnIndex, long data);

	private native void insert_float(long rowPtr, int columnIndex, float data);

	private native void insert_str(long rowPtr, int columnIndex, String data);

	private native void insert_date(long rowPtr, int columnIndex, long seconds);

	// inet_address types
	private native void insert_ipv4(long rowPtr, int columnIndex, int address);

	private native void insert_ipv6(long rowPtr, int columnIndex, byte[] address);

	/** returns error code from Publish api */
	private native int add_row(long tablePtr, long rowPtr);

	private native void clear_table(long tablePtr);

	private native long create_table(String name, String description, long columnPtr);

	// create and free return/take a long but actually convert to pointers
	private native long create_row(int[] datatypes);

	private native void free_row(int columnCount, long rowPtr);

	// -- Type specific methods --

	/** Null is ignored */
	public void updateIPv4(int columnIndex, Inet4Address data) {
		checkBeforeUpdate(columnIndex, Q2DataType.IPV4);
		if (data == null)
			return;
		insert_ipv4(rowPtr, columnIndex, ByteBuffer.wrap(data.getAddress()).getInt());
	}

	/** Null is ignored */
	public void updateIPv4(String columnName, Inet4Address data) {
		updateIPv4(findColumn(columnName), data);
	}

	/** Null is ignored */
	public void updateIPv6(int columnIndex, Inet6Address data) {
		checkBeforeUpdate(columnIndex, Q2DataType.IPV6);
		if (data == null)
			return;
		insert_ipv6(rowPtr, columnIndex, data.getAddress());
	}

	/** Null is ignored */
	public void updateIPv6(String columnName, Inet6Address data) {
		updateIPv6(findColumn(columnName), data);
	}

	/**
	 * Validates the insertion. Uses given value as seconds from 1970. Null is
	 * ignored.
	 */
	@Override
	public void updateDate(int columnIndex, Date data) {
		checkBeforeUpdate(columnIndex, Q2DataType.DATE);
		if (data == null)
			return;
		// Milliseconds are truncated to whole seconds; 1500 ms becomes 1.
		insert_date(rowPtr, columnIndex, data.getTime() / 1000);
	}

	/**
	 * Validates the insertion. Uses given value as seconds from 1970. Null is
	 * ignored.
	 */
	@Override
	public void updateDate(String columnName, Date data) {
		updateDate(findColumn(columnName), data);
	}

	/** Validates the insertion. Overwrites existing value. */
	@Override
	public void updateInt(int columnIndex, int data) {
		checkBeforeUpdate(columnIndex, Q2DataType.INT);
		insert_int(rowPtr, columnIndex, data);
	}

	/** Validates the insertion and overwrites existing value. */
	@Override
	public void updateInt(String columnName, int data) {
		updateInt(findColumn(columnName), data);
	}

	/** Validates the insertion and overwrites existing value. */
	@Override
	public void updateLong(int columnIndex, long data) {
		// Checked against the INT column type; there is no separate long type here.
		checkBeforeUpdate(columnIndex, Q2DataType.INT);
		insert_long(rowPtr, columnIndex, data);
	}

	/** Validates the insertion and overwrites existing value. */
	@Override
	public void updateLong(String columnName, long data) {
		updateLong(findColumn(columnName), data);
	}

	/**
	 * Validates the insertion. Null is ignored.
	 */
	@Override
	public void updateString(int columnIndex, String data) {
		checkBeforeUpdate(columnIndex, Q2DataType.STRING);
		if (data == null)
			return;
		insert_str(rowPtr, columnIndex, data);
	}

	/**
	 * Validates the insertion. Null is ignored.
	 */
	@Override
	public void updateString(String columnName, String data) {
		updateString(findColumn(columnName), data);
	}

	/** Validates the insertion and overwrites existing value. */
	@Override
	public void updateFloat(int columnIndex, float data) {
		checkBeforeUpdate(columnIndex, Q2DataType.FLOAT);
		insert_float(rowPtr, columnIndex, data);
	}

	/** Validates the insertion and overwrites existing value. */
	@Override
	public void updateFloat(String columnName, float data) {
		updateFloat(findColumn(columnName), data);
	}

	void checkBeforeUpdate(int columnIndex, Q2DataType datatype) {
		checkClosed();
		checkWriteable();
		getMetaData().checkColumnIndexAndDataType(columnIndex, datatype);
	}

	void checkWriteable() {
		if (!writeable)
			throw new IllegalStateException();
	}

	void setWriteable(boolean writeable) {
		this.writeable = writeable;
	}

	boolean isSynchronous() {
		return synchronous;
	}

	@Override
	public void close() {
		if (isClosed())
			return;
		if (rowPtr != 0) {
			// Needs the column count to free each column value in the row.
			free_row(getMetaData().getColumnCount(), rowPtr);
			rowPtr = 0;
		}
		if (synchronous) {
			super.close();// frees all of C structure (if exists)
		} else {
			// Asynchronous tables do not own their native table, so only the Java side is marked
			// closed.
			setCloseJavaOnly();
		}
		// don't need to unsetTable from tmd since the
		// callback will make the tmd null for reuse
	}
}
