package com.akamai.javaquery;

import com.akamai.javaquery.enums.Q2AggType;
import com.akamai.javaquery.enums.Q2DataType;
import com.akamai.javaquery.exceptions.Q2InvalidColumnException;
import com.akamai.javaquery.exceptions.Q2TypeException;
import com.akamai.javaquery.sqlWrappers.ResultSetMetaDataWrapper;

import java.util.Hashtable;
import java.util.Map;

/**
 * Stores table name, as well as metadata (name, description, datatype, nullable,
 * aggregability) of all columns in the table.
 * Forms the columnPtr used by a PublishTable.
 * 
 */
public final class Q2TableMetaData extends ResultSetMetaDataWrapper {

	/** Tells Java whether this was data coming from a publisher, 
	 * or from a ResultSet.*/
	private final boolean publishing;
	/** The number of columns in the table. */
	private int numCols;
	/** The table name. */
	private final String name; 
	/** An array of every column in the table. */
	private Q2ColumnMetadata[] columns;
	/** The table description */
	private final String description; 
	/** An array to be used only for publishing columns. */
	private boolean[] columnSet;
	/** Only for publishing. Pointer to the native array of column metadata,
	 * allocated in the publishing constructor. */
	private long columnPtr;
	/** A Java-side mapping between the column's name and its index (1-indexed). */
	private Map<String, Integer> nameToIndex = new Hashtable<String, Integer>();	
	/** The parent table (once set). */
	private Q2Table table;
	/** Set to true if we are in a state to use the table
	 * otherwise, set to false. */
	private boolean tableSet;
	
	/** 
	 * Constructor called from Q2ResultTable.  
	 * The table's native pointer must be valid.
	 */
	Q2TableMetaData(Q2Table table) {
		publishing = false;
		this.table = table;
		// The native pointer is read through table.getTablePtr(), so the table must still be open.
		numCols = get_num_columns(table.getTablePtr());
		columns = new Q2ColumnMetadata[numCols];
		name = get_table_name(table.getTablePtr());
		description = null;
		// Must come after this.table is set; the column metadata constructor reads the table from
		// the enclosing object.
		makeMapNameToIndex();
		tableSet = true;
	}

	
	/** Constructor. */
	public Q2TableMetaData(String name, String description, int numCols){
		if(name == null || description == null)
			throw new NullPointerException("Metadata name and / or " +
					"description can't be null");
		// A zero column count is allowed and yields empty arrays.
		if(numCols < 0)
			throw new ArithmeticException("Number of columns must be non-negative");
		publishing = true;
		this.name = name;
		this.description = description;
		this.numCols = numCols;
		// Native column storage is allocated before any column is inserted, since each inserted
		// column is added to it.
		columnPtr = column_malloc(numCols);
		columnSet = new boolean[numCols];
		columns = new Q2ColumnMetadata[numCols];
	}
	

	/**
	 * Publishing == true, inserts a column into the Q2TableMetaData.
	 * @throws IllegalStateException If the column has already been set.
	 */
	public void insertColumn(int columnIndex, String name, String description, 
			Q2DataType datatype, Q2AggType aggtype, boolean nullable, boolean mergeable) {

		if(publishing == false)
			throw new IllegalStateException("This method is only for publishing");
		// Indexes are 1-based; position i is stored at i - 1.
		if(columnIndex < 1 || columnIndex > numCols)
			throw new Q2InvalidColumnException();
		// Each slot may be filled only once; setTable requires every slot filled.
		if(columnSet[columnIndex - 1] == true)
			throw new IllegalStateException("Column already inserted");
		if(name == null || description == null || datatype == null || aggtype == null)
			throw new NullPointerException("insertColumn parameters can't be null");
		columns[columnIndex - 1] = new Q2ColumnMetadata(columnIndex, name,
				description, datatype, aggtype, nullable, mergeable);
		columnSet[columnIndex - 1] = true;
	}

	/**
	 * Returns the number of rows in the table.
	 * @return The number of rows in the table.
	 */
	public int getRowCount() {
		checkTableSet();
		table.checkClosed();
		// Publish tables must also be writeable before their row count is read.
		if(publishing) 
			((Q2PublishTable) table).checkWriteable();
		return get_num_rows(table.getTablePtr());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		checkTableSet();
		table.checkClosed();
		return numCols;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getColumnName(int columnIndex) {
		checkColumnIndex(columnIndex);
		return getColumnMetadata(columnIndex).getName();
	}
		
	/**
	 * Returns the type of the specified col.
	 * @throws Q2InvalidColumnException When they didn't give a valid column number.
	 */
	public Q2DataType getDataType(int columnIndex) {
		checkColumnIndex(columnIndex);
		return getColumnMetadata(columnIndex).getDatatype();
	}
	
	/**
	 * Returns the table name without Table autochecking
	 * @return Name of this table.
	 */
	String _getName() {
		return name;
	}

	/**
	 * Returns name of this table.
	 * @return Name of this table.
	 */
	public String getName() {
		checkTableSet();
		table.checkClosed();
		return _getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public int isNullable(int columnIndex) {
		checkColumnIndex(columnIndex);
		boolean nullable = getColumnMetadata(columnIndex).isNullable();
		if(nullable)
			return columnNullable;
		else
			return columnNoNulls;
	}

	
	/** Returns true if the given column is mergeable. */
	public boolean isMerged(int columnIndex) {
		checkColumnIndex(columnIndex);
		return getColumnMetadata(columnIndex).isMerged();
	}

	/** 
	 * Returns the AggregationType of the given columnIndex. 
	 */
	public Q2AggType getAggType(int columnIndex) {
		checkColumnIndex(columnIndex);
		return getColumnMetadata(columnIndex).getAggtype();
	}
	
	/**
	 * Returns the description of the given column.
	 * @throws Q2InvalidColumnException If columnIndex is > numCols, or < 1. */
	public String getColumnDescription(int columnIndex) {
		checkColumnIndex(columnIndex);
		return getColumnMetadata(columnIndex).getDescription();
	}
	

	/** Returns the table description. */
	String getDescription() {
		return description;
	}

	/**
	 * Finds the name of the column given the column index.
	 */
	String findColumnName(int columnIndex) {
		checkColumnIndex(columnIndex);
		return getColumnMetadata(columnIndex).getName();
	}
	
	/**
	 * Returns the 1 indexed column index for the given column name.
	 * @throws Q2InvalidColumnException If there is no column with that name.
	 */
	int findColumn(String columnName) {
		table.checkClosed();
		checkTableSet();
		// Lookup is exact and case-sensitive; a null name throws NullPointerException from
		// Hashtable.
		Integer index = nameToIndex.get(columnName);
		if(index == null) 
			throw new Q2InvalidColumnException();
		return index; 
	}

	/** Checks to see if the columnIndex is valid and the column has the given datatype. */
	void checkColumnIndexAndDataType(int col, Q2DataType datatype) {
		checkColumnIndex(col);
		// Only an exact type match passes; no widening between types.
		if(datatype != getDataType(col)) 
			throw new Q2TypeException();
	}

	/** Checks to see if the columnIndex is valid. */
	void checkColumnIndex(int col) {
		checkTableSet();
		table.checkClosed();
		if(col < 1 || col > numCols) 
			throw new Q2InvalidColumnException();
	}

	
	/**
	 * If this object is not set up to use in this state, then
	 * a runtime exception will be thrown.
	 */
	void checkTableSet() {
		if(tableSet == false) 
			throw new IllegalStateException("Must insert all columns first before " +
					"accessing them");
	}

	/**
	 * Sets the table.  All columns must have been inserted already.
	 * @param table Either a Q2ResultTable or Q2PublishTable.
	 */
	void setTable(Q2Table table) {
		// One metadata object can belong to only one table at a time; unsetTable frees it for
		// reuse.
		if(this.table != null)
			throw new IllegalStateException("TableMetaData already associated with another Table");
		// The name map is built only after every column is present, so it cannot meet an empty
		// slot.
		for(boolean b : columnSet)
			if(b == false)
					throw new IllegalStateException("Must set all columns before publishing");
		makeMapNameToIndex();
		this.table = table;
		tableSet = true;
	}
	
	
	/** Unsets the table. */
	void unsetTable() {
		table = null;
		tableSet = false;
	}
	
	/**
	 * Returns pointer to array of the column metadata in native format. 
	 * @return The pointer to the native column metadata array.
	 */
	long getColumnPtr() {
		return columnPtr;
	}
	
	/** Returns the datatypes in the column in integer format. */
	int[] getDatatypes() {
		int[] datatypes = new int[numCols];
		for(int d = 0; d < numCols; d++)
			datatypes[d] = getDataType(d + 1).getCode();
		return datatypes;
	}

	/**
	 * Fills nameToIndex. When not publishing, also builds the column
	 * metadata from the native table first.
	 */
	private void makeMapNameToIndex() {
		for(int index = 1; index <= numCols; index++) {
			// In result mode the column objects are built here from native data; in publishing
			// mode insertColumn has already built them.
			if(publishing == false) 
				columns[index - 1] = new Q2ColumnMetadata(index);
				
			String name = getColumnMetadata(index).getName();
			// With duplicate column names the later index replaces the earlier one.
			nameToIndex.put(name, index);
		}
	}
	
	private Q2ColumnMetadata getColumnMetadata(int columnIndex) {
		// Does no bounds check; callers validate the 1-based index first.
		return columns[columnIndex - 1];
	}
	
	/**
	 * 
	 * @param resultTablePtr A pointer to the native table.
	 * @param columnIndex A 1 indexed column number. 
	 * @return The column name at the given location.
	 */
	private native String get_column_name(long resultTablePtr, int columnIndex);
	private native String get_column_description(long resultTablePtr, int columnIndex);
	private native int get_data_type(long resultTablePtr, int columnIndex); 
	private native int get_aggregation_type(long resultTablePtr, int columnIndex);
	private native boolean is_nullable(long resultTablePtr, int columnIndex);
	private native boolean is_mergeable(long resultTablePtr, int columnIndex);

	/** Returns the number of rows in a result table. */
	private native int get_num_rows(long resultTablePtr); 
	private native int get_num_columns(long resultTablePtr); 
	private native String get_table_name(long resultTablePtr); 
	private native long column_malloc(int table_size);
	private native void add_column(long column_ptr, int column_index, String col_name,
			String col_description, int data_type, int agg_type, boolean nullable,
			boolean mergeable);

	static {
	    // Loads the native library when this class initializes, before any native method here is
	    // called.
	    System.loadLibrary("javaquery"); 
	}
	
	/**
	 * Stores every type of metadata that one can get from a column.
	 *
	 */
	final class Q2ColumnMetadata {
		
		private final String name;
		private final Q2DataType datatype;
		private final int index; // --> 1-indexed column index within the table
		private boolean nullable, mergeable; // --> whether the column can contain NULL values / is mergeable
		private String description; // --> description of this column
		private Q2Table table; // --> The table to which this column belongs
		private Q2AggType aggtype; // --> The aggregation for GROUP BY's for this column
		
		Q2ColumnMetadata(int columnIndex, String name, String description, 
				Q2DataType datatype, Q2AggType aggtype, boolean nullable, boolean mergeable) {
			this.name = name;
			this.description = description;
			index = columnIndex;
			this.datatype = datatype;
			this.aggtype = aggtype;
			this.nullable = nullable;
			this.mergeable = mergeable;
			// Each inserted column is also written into the native column array at columnPtr.
			add_column(columnPtr, index, name, description, 
					datatype.getCode(), aggtype.getCode(), nullable, mergeable);
		}
		
		Q2ColumnMetadata(int columnIndex) {
			// Reads the enclosing metadata's table, so that table must be set before this runs.
			table = Q2TableMetaData.this.table;
			index = columnIndex;
			datatype = Q2DataType.get(get_data_type(table.getTablePtr(), index));
			name = get_column_name(table.getTablePtr(), index);
			aggtype = Q2AggType.get(get_aggregation_type(table.getTablePtr(), index));
			description = get_column_description(table.getTablePtr(), index);
			nullable = is_nullable(table.getTablePtr(), index);
			mergeable = is_mergeable(table.getTablePtr(), index);
		}
		
		Q2AggType getAggtype() {
			return aggtype;
		}
		
		String getName() {
			return name;
		}
		
		String getDescription() {
			return description;
		}
		
		boolean isNullable() {
			return nullable;
		}
		
		boolean isMerged() {
			return mergeable;
		}
		
		int getIndex() {
			return index;
		}
		
		Q2DataType getDatatype() {
			return datatype;
		}
	}


}
