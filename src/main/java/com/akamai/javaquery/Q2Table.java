package com.akamai.javaquery;

import com.akamai.javaquery.sqlWrappers.ResultSetWrapper;

/** Base class of both Q2ResultTable and Q2PublishTable. */
public abstract class Q2Table extends ResultSetWrapper {
	
	/** 
	 * Pointer to the native table data structure.  
	 * Set by setTablePtr(...). 
	 */
	private long tablePtr;
	/** Keeps track of whether this object has been freed */
	//IMP: Must be set by close() or after creation by setCloseJavaOnly()
	private boolean closed;

	/** 
	 * The actual metadata object. 
	 * Must be set by subclass constructor. 
	 */
	private Q2TableMetaData tableMetaData;
	
	/**
	 * Returns the name of the column at the given index.
	 * @param columnIndex The 1 indexed column number.
	 * @return The name of the column.
	 * @throws Q2InvalidColumnException if the column index is invalid.
	 */
	public String findColumnName(int columnIndex) {
		return tableMetaData.findColumnName(columnIndex);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int findColumn(String columnName) {
		return tableMetaData.findColumn(columnName);
	}
	
	/** Dumps the table and its contents as a (currently formatted) CSV. */
	public String toString() {
		checkClosed();
		return dump_table_as_csv(tablePtr);
	}
	
	/**
	 * Returns metadata for the current table.
	 * 
	 * @return metadata for the current table.
	 */
	public Q2TableMetaData getMetaData() {
		checkClosed();
		return tableMetaData;
	}
	
	/** Sets the tableMetaData object.  Not public, only for subclasses. */
	void setTableMetaData(Q2TableMetaData tmd) {
		tableMetaData = tmd;
	}

	/**
	 * Returns boolean based on JNI test of equality for the table data
	 * in the compared tables.
	 * 
	 * @return boolean based on JNI test of equality for the table data
	 * in the compared tables.
	 */
	public boolean equals(Object o) {
		checkClosed();
		// Compares table contents through native code, not object identity.
		if(o instanceof Q2Table) 
			return is_equal(tablePtr, ((Q2Table) o).getTablePtr());
		else 
			return false;
	}
	
	public int hashCode() {
		checkClosed();
		int result = 17;
		// Each factor comes from metadata; the row count is a native call on every hash.
		result = 37 * result + tableMetaData.getName().hashCode();
		result = 37 * result + tableMetaData.getColumnCount();
		result = 37 * result + tableMetaData.getRowCount(); //XXX: <-- resource intensive
		return result; 
	}
	

	/**
	 * The pointer to the native object.  Used for native calls only.
	 * 
	 * @return The pointer to the native object.  Used for native calls only.
	 */
	long getTablePtr() {
		checkClosed();
		return tablePtr;
	}
	
	/**
	 * Sets the pointer to the c-side Q2Table. 
	 * Can only be set once by a subclass in its constructor.
	 * @param tablePtr
	 */
	void setTablePtr(long tablePtr) {
		this.tablePtr = tablePtr;
	}
	
	/**
	 * Frees the Javaquery data associated with this Java object.
	 * Sets closed to true and frees Javaquery resources.
	 */
	public synchronized void close() {
		// Makes repeated close() calls harmless, so the native table is freed only once.
		if(isClosed())
			return;		
		free_table(tablePtr);
		// Set after free_table, so closed stays false if the native free throws.
		closed = true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * Checks if this object has been closed. If so, throw an IllegalStateException.
	 */
	protected void checkClosed() {
		if(isClosed())
			throw new IllegalStateException("Q2Table has been closed.");
	}
	
	/**
	 * Sets <code>closed</code> to <code>true</code>.  This is called when
	 * the underlying Javaquery objects have been freed already.
	 */
	void setCloseJavaOnly() {
		// Marks the object closed without calling free_table.
		closed = true;
	}
	
	/**
	 * Frees table in native memory.
	 * @param resultTablePtr Pointer to C Q2Table.
	 */
	private native void free_table(long resultTablePtr);
	
	/**
	 * @param resultTablePtr1 Pointer to first table.
	 * @param resultTablePtr2 Pointer to second table.
	 * @return true if underlying tables are equal; false otherwise.
	 */
	private native boolean is_equal(long resultTablePtr1, long resultTablePtr2);
	
	/**
	 * Dumps table in CSV format.
	 */
	private native String dump_table_as_csv(long resultTablePtr);
	
}
