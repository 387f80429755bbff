package com.akamai.javaquery;

import com.akamai.javaquery.enums.Q2DataType;
import com.akamai.javaquery.exceptions.Q2InvalidRowException;
import com.akamai.javaquery.exceptions.Q2QueryException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.sql.Date;

/**
 * Memory-managed result table from Q2 database.  Note that memory 
 * is also managed by C code. It has no public constructor.
 *
 */
public final class Q2ResultTable extends Q2Table {

	/** Smart cursor keeps track of the row number. */
	private int cursor;
	/** Pointer to native table object.  Used for native calls only. */
	private final long resultTablePtr;

	
	private Q2Statement stmnt;
	
	/**
	 * Constructor.
	 * The pointer passed in must be to a valid native table.
	 * 
	 * @param resultTablePtr Pointer to the native table data structure.
	 * @throws Q2QueryException Whenever the query is malformed,
	 * or the user calls the wrong execute query method.
	 */
	Q2ResultTable(long resultTablePtr, Q2Statement stmnt, boolean ddl) throws Q2QueryException {
		// Stored before the zero check because the field is final; a zero pointer means the native
		// query produced no table.
		this.resultTablePtr = resultTablePtr;
		if(resultTablePtr == 0)
			throw new Q2QueryException("Query failed");
		// Must precede the error and info checks, which read the table through this pointer.
		setTablePtr(resultTablePtr);
		this.stmnt = stmnt;

		// Each rejection closes first so the native table is freed before the exception leaves the
		// constructor; the caller never gets a reference to free it.
		if(isErrorTable()) {
			String error_string = getErrorString();
			close(); // Need to free Java resources.
			throw new Q2QueryException("Query returned with error: " + error_string);
		} else if(isInfoTable() && ddl == false) {
			close(); // Need to free Java resources.
			throw new Q2QueryException("Use executeCommand(String sql) for DDL "
					+ "sql statements that don't return a table.");
		} else if (!isInfoTable() && ddl == true) {
			close(); // Need to free Java resources.
			throw new Q2QueryException("Use executeQuery or executeQueryAsync for sql statements "
					+ "that return a table.");
		}
		
		// Built only after the type checks pass, so metadata is never read from an error or info
		// table.
		setTableMetaData(new Q2TableMetaData(this));
		// Starts before the first row, so the first next() lands on row 0.
		cursor = -1;
	}

	/**
	 * {@inheritDoc}
	 *
	 * If row is < 0, operates off end of table or row = -1.
	 */
	public boolean absolute(int row) { 
		if(row < 0) {
			// Negative rows count back from the end: with 5 rows, -1 gives 4 and -6 gives -1.
			cursor = getRowCount() + row;
			if(cursor < 0) {
				cursor = -1;
				return false;
			}
		}
		else {
			cursor = row;
			// Past the end the cursor is clamped to rowCount, the after-last position, and false
			// is returned.
			if(cursor >= getRowCount()) {
				cursor = getRowCount();
				return false;
			}
		}
		return true;	
	}

	
	/**
	 * Moves the cursor to the front of this <code>ResultTable</code>
	 * object, just before the first row. This method has no effect if the
	 * result table is empty.
	 */
	public void beforeFirst() {
		// On an empty table the cursor is left where it is.
		if(getRowCount() == 0) {
			return;
		}
		cursor = -1;
	}

	/**
	 * Moves the cursor to the end of this <code>ResultTable</code>
	 * object, just after the last row. This method has no effect if the Q2Table 
	 * is empty.
	 */
	public void afterLast() {
		if(getRowCount() == 0) {
			return;
		}
		// rowCount is the after-last position; valid rows are 0 to rowCount - 1.
		cursor = getRowCount();
	}
	
	/**
	 * Moves the cursor to the first row in
	 * this <code>ResultSet</code> object.
	 * 
	 * @return <code>true</code> if the cursor is on a valid row;
	 *         <code>false</code> if there are no rows in the result table
	 */
	public boolean first() {
		if(getRowCount() == 0) {
			return false;
		}
		cursor = 0;
		return true;
	}

	
	/**
	 * Retrieve the IPv4 value stored in the column at position columnIndex.
	 * 
	 * Does bounds checking. columnIndex is 1 indexed.
	 * 
	 * @return An InetAddress object containing the IP address, or
	 * 		 null if the field is of type IPV4 and is empty.
	 */
	InetAddress getIPv4(int columnIndex) {

		// Throws before the native read if the column is out of range, not IPV4, or the cursor is
		// off the table.
		checkBeforeGet(columnIndex, Q2DataType.IPV4);
		int ipv4_addr = get_cell_ipv4(resultTablePtr, cursor, columnIndex);
		
		// If it is an empty field, return null
		if(ipv4_addr == 0)
			return null;
		
		// ByteBuffer writes the int in big-endian order.
		byte[] ipv4_array = new byte[4];
		
		// putInt writes most significant byte first, so 0x0A000001 becomes bytes 10, 0, 0, 1.
		ByteBuffer.wrap(ipv4_array).putInt(ipv4_addr);
		// Form InetAddress object & return
		try {
			return InetAddress.getByAddress(ipv4_array);
		} catch (IOException e1) {
			// Should NEVER get here since always ipv4.
			throw new RuntimeException("Bad IPv4 addr in Q2ResultTable.");
		}
	}

	
	/**
	 * Retrieve the IPv6 value stored in the column at position columnIndex.

	 * Does bounds checking.  columnIndex is 1 indexed.
	 * 
	 * 16 bytes, in BigEndian order.
	 */
	InetAddress getIPv6(int columnIndex) {

		checkBeforeGet(columnIndex, Q2DataType.IPV6);
		byte[] ipv6_addr = get_cell_ipv6(resultTablePtr, cursor, columnIndex);
		// Form InetAddress object from 16 byte, in BigEndian order, array 
		
		// If it is an empty field (all bytes zero), return null
		boolean empty = true;
		// Every byte is scanned; a single nonzero byte makes the value non-empty.
		for(byte b : ipv6_addr)
			if(b != 0)
				empty = false;
		if(empty)
			return null;			
		
		try {
			// Expects the native array to hold 16 bytes; a length other than 4 or 16 would raise
			// UnknownHostException here.
			return InetAddress.getByAddress(ipv6_addr);
		} catch (UnknownHostException e) {
			// Should NEVER get here since always ipv6.
			throw new RuntimeException("Bad IPv6 addr in Q2ResultTable");
		}
	}
	
	/**
	 * Retrieve the IPv4 or IPv6 value stored in the column at position columnIndex.
	 * 
	 * Does bounds checking.  columnIndex is 1 indexed.
	 * 
	 * @return An InetAddress object containing the IP address, or
	 * 		 null if the field is of type IPV4 or IPV6 and is empty.
	 */
	public InetAddress getIP(int columnIndex) {
		// Any type but IPV6 goes to getIPv4, whose type check rejects non-IP columns.
		if(getMetaData().getDataType(columnIndex) == Q2DataType.IPV6)
			return getIPv6(columnIndex);
		else
			return getIPv4(columnIndex);
	}
	
	
	/**
	 * Retrieve the IPv4 or IPv6 value stored in the column with columnName.
	 * 
	 * Does bounds checking.  
	 * 
	 * @return An InetAddress object containing the IP address, or
	 * 		 null if the field is of type IPV4 or IPV6 and is empty.
	 */
	public InetAddress getIP(String columnName) { 
		return getIP(findColumn(columnName));
	}
	

	/**
	 * Retrieve the Date value stored in the column at position columnIndex.
	 * 
	 * Does bounds checking.  columnIndex is 1 indexed.
	 * 
	 * @return A Date object, or
	 * 		 null if the field is of type Date and is empty.
	 */
	public Date getDate(int columnIndex) {

		checkBeforeGet(columnIndex, Q2DataType.DATE);
	
		// The native value is seconds since the epoch.
		long time = get_cell_time(resultTablePtr, cursor, columnIndex);
		
		// Zero is treated as empty, so the epoch instant itself reads as null.
		if(time == 0)
			return null;
		else
			return new Date(time * 1000); // Java keeps ms-since-epoch.
	}

	
	/**
	 * Retrieve the Date value stored in the column with columnName.
	 * 
	 * Does bounds checking. 
	 * 
	 * @return A Date object, or
	 * 		 null if the field is of type Date and is empty.
	 */
	public Date getDate(String columnName) {
		return getDate(findColumn(columnName));
	}
	

	/**
	 * Retrieve the 32-bit int value stored in the column at position columnIndex.
	 * Does bounds checking.  columnIndex is 1 indexed.
	 * 
	 * @return 32-bit int represented by the field. 0 if NULL or empty.
	 */
	public int getInt(int columnIndex) {
		checkBeforeGet(columnIndex, Q2DataType.INT);
		
		return get_cell_int(resultTablePtr, cursor, columnIndex);
	}

	
	/**
	 * Retrieve the 32-bit int stored in the column with columnName.
	 * 
	 * Does bounds checking. 
	 * 
	 * @return 32-bit int stored in the column with columnName.
	 */	
	public int getInt(String columnName) {
		return getInt(findColumn(columnName));
	}
	
	/**
	 * Retrieve the 64-bit long value stored in the column at position columnIndex.
	 * Does bounds checking.  columnIndex is 1 indexed.
	 * 
	 * @return 64-bit long represented by the field. 0 if NULL or empty.
	 */
	public long getLong(int columnIndex) {

		// Checked as INT, the same type getInt accepts.
		checkBeforeGet(columnIndex, Q2DataType.INT);
		return get_cell_long(resultTablePtr, cursor, columnIndex);
	}

	
	/**
	 * Retrieve the 64-bit long int stored in the column with columnName.
	 * 
	 * Does bounds checking. 
	 * 
	 * @return 64-bit long int stored in the column with columnName. 
	 */	
	public long getLong(String columnName) {
		return getLong(findColumn(columnName));
	}
	
	
	
	/**
	 * Retrieve the String value stored in the column at position columnIndex.
	 * Does bounds checking.  columnIndex is 1 indexed.
	 * 
	 * @return A String representation of the value in this cell.
	 * 
	 * @throws Q2InvalidRowException if the cursor is before first or after last.
	 */	 
	public String getString(int columnIndex) {

		checkBeforeGet(columnIndex, Q2DataType.STRING);
	
		return get_cell_str(resultTablePtr, cursor, columnIndex);
	}

	
	/**
	 * Retrieve the String value stored in the column named columnName.
	 * 
	 * Does bounds checking. 
	 * 
	 * @return The string in the column with name columnName.
	 * 
	 * @throws Q2InvalidRowException if the cursor is before first or after last.
	 */	
	public String getString(String columnName) {
		return getString(findColumn(columnName));
	}
	
	/**
	 * Retrieve the float value stored in the column at position columnIndex.
	 * Does bounds checking.  columnIndex is 1 indexed.
	 * 
	 * @return 32-bit float represented by the field. 0 if NULL or empty.
	 */
	public float getFloat(int columnIndex) {
	
		checkBeforeGet(columnIndex, Q2DataType.FLOAT);

		return get_cell_float(resultTablePtr, cursor, columnIndex);
	}

	
	/**
	 * Retrieve the float stored in the column with columnName.
	 * 	 
	 * Does bounds checking. 
	 * 
	 * @return float stored in the column with columnName.
	 * 
	 * @throws Q2InvalidRowException if the cursor is before first or after last.
	 */	
	public float getFloat(String columnName) {
		return getFloat(findColumn(columnName));
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isBeforeFirst() {
		if(getRowCount() == 0) {
			return false;
		}

		// Only -1 counts as before first, and only when the table has rows.
		if(cursor == -1)
			return true;
		else
			return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isFirst() {
		if(cursor == 0 && getRowCount() > 0)
			return true;
		else
			return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLast() {
		if(cursor == getRowCount() - 1 && cursor >= 0)
			return true;
		else
			return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAfterLast() {
		if(getRowCount() == 0) {
			return false;
		}

		if(cursor == getRowCount())
			return true;
		else
			return false;
	}
		
	/**
	 * {@inheritDoc}
	 */
	public boolean last() {
		if(getRowCount() < 1)
			return false;
		else {
			cursor = getRowCount() - 1;
			return true;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean next() {
		// Once on the last row or past it, next() parks the cursor at rowCount and reports false.
		if(cursor >= getRowCount() - 1) {
			cursor = getRowCount();
			return false;
		}
		else {
			cursor++;
			return true;
		}

	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean previous() {
		// Moving back from row 0 or earlier parks the cursor at -1.
		if(cursor <= 0) {
			cursor = -1;
			return false;
		}
		else {
			cursor--;
			return true;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public boolean relative(int rows) {
		// Added before the range check; a large rows value can overflow int before clamping.
		cursor += rows;
		// Out-of-range results are clamped to -1 or rowCount, matching absolute().
		if(cursor < 0) {
			cursor = -1;
			return false;
		}
		else if(cursor >= getRowCount()) {
			cursor = getRowCount();
			return false;
		}
		return true;
	}
	
	
	/** Returns true if this Q2ResultTable was the result of
	 * a redirected query */
	public boolean wasRedirected() {
		// Throws when closed instead of passing a freed pointer to native code.
		if(isClosed())
			throw new IllegalStateException("Q2Table has been freed.");
		return was_redirected(resultTablePtr);
	}
	
	/** Returns the current row number, starting with 0. */
	public int getRow() {
		// Returns -1 before the first row and rowCount after the last.
		return cursor;
	}

	/**
	 * 
	 * @param resultTablePtr Pointer to native ResultTable.
	 * @param row 0-indexed row number.
	 * @param columnIndex 1 indexed column number.
	 * @return The 32 bit int stored in cell at [row,columnIndex], or 0 if NULL or empty.
	 */
	private native int get_cell_int(long resultTablePtr, long row, long columnIndex);
	/**
	 * 
	 * @param resultTablePtr Pointer to native ResultTable.
	 * @param row 0-indexed row number.
	 * @param columnIndex 1 indexed column number.
	 * @return The 64-bit long stored in cell at [row,columnIndex], or 0 if NULL or empty.
	 */
	private native long get_cell_long(long resultTablePtr, long row, long columnIndex);	
	
	/**
	 * Retrieves a value representing seconds since EPOCH.  Have to do any additional conversions in Java. 
	 * @param resultTablePtr Pointer to native ResultTable.
	 * @param row 0-indexed row number.
	 * @param columnIndex 1 indexed column number.
	 * @return The number of seconds since EPOCH of the Time object
	 */
	private native long get_cell_time(long resultTablePtr, long row, long columnIndex); 
	
	/**
	 * @param resultTablePtr Pointer to native ResultTable.
	 * @param row 0-indexed row number.
	 * @param columnIndex 1 indexed column number.
	 * @return The 32 bit unsigned ipv4 address in the cell.
	 */
	private native int get_cell_ipv4(long resultTablePtr, long row, long columnIndex); 
	
	/**
	 * @param resultTablePtr Pointer to native ResultTable.
	 * @param row 0-indexed row number.
	 * @param columnIndex 1 indexed column number.
	 * @return The 32 bit float at that location.
	 */
	private native float get_cell_float(long resultTablePtr, long row, long columnIndex);

	/**
	 * @param resultTablePtr Pointer to native ResultTable.
	 * @param row 0-indexed row number.
	 * @param columnIndex 1 indexed column number.
	 * @return The string at that location.
	 */
	private native String get_cell_str(long resultTablePtr, long row, long columnIndex); 
	
	/**
	 * @param resultTablePtr Pointer to native ResultTable.
	 * @param row 0-indexed row number.
	 * @param col 1 indexed column number.
	 * @return The 16 byte array at that location.
	 */
	private native byte[] get_cell_ipv6(long resultTablePtr, long row, long col);
	
	private native boolean was_redirected(long resultTablePtr);
	
	private native boolean is_error_table(long resultTablePtr); 
	
	private native String get_error_string(long resultTablePtr); 
	
	private native String get_info_string(long resultTablePtr); 
	
	private native boolean is_info_table(long resultTablePtr);
	
	/**
	 * 
	 * @return true if this was an error table from Q2; false otherwise.
	 */
	boolean isErrorTable() {
		checkClosed();
		return is_error_table(resultTablePtr);
	}
	
	boolean isInfoTable() {
		checkClosed();
		return is_info_table(resultTablePtr);
	}
	
	/**
	 * Only call this if isErrorTable() is true.
	 * @return the error string that Q2 generated with this error table
	 */
	String getErrorString() {
		checkClosed();
		return get_error_string(resultTablePtr);
	}
	
	String getInfoString() {
		checkClosed();
		return get_info_string(resultTablePtr);
	}
	
	/**
	 * Validates column index and datatype, and checks that the cursor
	 * is not before first or after last.
	 * @param columnIndex The column index (1 indexed).
	 * @param datatype The datatype expected.  This will be a getter error if not legal.
	 */
	private void checkBeforeGet(int columnIndex, Q2DataType datatype) {

		checkClosed();
		
		getMetaData().checkColumnIndexAndDataType(columnIndex, datatype);
		// Row checks come after the column checks, so a bad column is reported first.
		if(cursor <= -1)
			throw new Q2InvalidRowException("Can't access column. Cursor is before first.");
		else if(cursor >= getRowCount())
			throw new Q2InvalidRowException("Can't access column. Cursor is after last.");
	}

	
	/** 
	 * @return the number of rows in the ResultTable. 
	 */
	private int getRowCount() {
		// Goes through the metadata each call, so every cursor move makes a native row-count call.
		return getMetaData().getRowCount();
	}

	@Override
	/**
	 * @throws NullPointerException If the statement is null.
	 */
	public Q2Statement getStatement() {
		if(stmnt == null)
			throw new NullPointerException("Statement is null");
		else
			return stmnt;
	}
	
	public void close() {
		// Only delegates to Q2Table.close(), which frees the native table once.
		super.close();
	}
}
