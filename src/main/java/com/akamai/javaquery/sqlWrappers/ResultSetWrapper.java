/*
 * Provides a base implementation of the JDBC ResultSet interface in which every method throws
 * Q2UnsupportedOperationException, so a concrete result set only has to override the operations it
 * actually supports. The class has no fields and keeps no cursor, row or column state, and none of
 * its methods calls another. A subclass therefore has to supply all of the state and override each
 * entry point a caller will use, including every overload. Anything left alone fails loudly when
 * called instead of returning a default value such as null, zero or false.
 */
package com.akamai.javaquery.sqlWrappers;

import com.akamai.javaquery.exceptions.Q2UnsupportedOperationException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Declared abstract even though it has no abstract methods, so it can only be used through a
 * subclass. Subclasses extend it instead of implementing ResultSet directly, which spares them the
 * stubs for the many methods they do not support.
 */
public abstract class ResultSetWrapper implements ResultSet  {
	/**
	 * Protected, so only subclasses (or code in this package) can call it. It does no setup
	 * because the class has no state of its own to initialise.
	 */
	protected ResultSetWrapper() {}

	/**
	 * The cursor-movement methods absolute, afterLast, beforeFirst, first, last, previous and
	 * relative all throw here. A subclass that serves only forward iteration can leave them alone,
	 * and callers that try to scroll then get this exception rather than a silent no-op.
	 */
	@Override	public boolean absolute(int row) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void afterLast() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void beforeFirst() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void cancelRowUpdates() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * clearWarnings and getWarnings both throw, unlike the usual JDBC behaviour of returning null
	 * when there are no warnings. Code that routinely inspects warnings after a query needs both
	 * overridden in the subclass.
	 */
	@Override	public void clearWarnings() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Throws unless overridden. A subclass used in try-with-resources, or passed to any helper
	 * that closes result sets, has to override close. Otherwise leaving the block raises this
	 * exception, and it can mask the result of the body.
	 */
	@Override	public void close() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void deleteRow() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The label-based getters below do not call findColumn to resolve a label to an index.
	 * Overriding findColumn therefore does not make getString(String) or the other label overloads
	 * work, and each one still throws until it is overridden separately.
	 */
	@Override	public int findColumn(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean first() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Each getter comes as an index and a label overload, and the two are independent stubs. A
	 * subclass that overrides only getArray(int) still throws from getArray(String), so every form
	 * a caller may use has to be covered.
	 */
	@Override	public Array getArray(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Array getArray(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public InputStream getAsciiStream(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public InputStream getAsciiStream(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The four getBigDecimal overloads are separate stubs. The scale variants do not fall back to
	 * the unscaled ones, so overriding getBigDecimal(int) leaves getBigDecimal(int, int) throwing.
	 */
	@Override	public BigDecimal getBigDecimal(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public BigDecimal getBigDecimal(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public InputStream getBinaryStream(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public InputStream getBinaryStream(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Blob getBlob(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Blob getBlob(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Primitive getters such as getBoolean, getByte, getInt, getLong, getFloat, getDouble and
	 * getShort throw rather than return false or 0. A missing override therefore cannot be
	 * mistaken for a stored zero or false value.
	 */
	@Override	public boolean getBoolean(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean getBoolean(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public byte getByte(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public byte getByte(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public byte[] getBytes(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public byte[] getBytes(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The character stream, ASCII stream and binary stream getters are unrelated to getString and
	 * getBytes here. A subclass that stores text still has to override the stream forms if callers
	 * read through a Reader or InputStream.
	 */
	@Override	public Reader getCharacterStream(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Reader getCharacterStream(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Clob getClob(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Clob getClob(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Property queries such as getConcurrency, getType, getHoldability, getFetchDirection,
	 * getFetchSize and getCursorName throw instead of reporting fixed constants. Generic code that
	 * checks, for example, getType before scrolling will hit this exception unless the subclass
	 * overrides the query.
	 */
	@Override	public int getConcurrency() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public String getCursorName() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Date getDate(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Date getDate(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The Calendar overloads of getDate, getTime and getTimestamp are separate stubs and do not
	 * delegate to the forms without a Calendar. A subclass must override them itself if callers
	 * pass a Calendar for time-zone handling.
	 */
	@Override	public Date getDate(int columnIndex, Calendar cal) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Date getDate(String columnLabel, Calendar cal) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public double getDouble(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public double getDouble(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public int getFetchDirection() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public int getFetchSize() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public float getFloat(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public float getFloat(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public int getHoldability() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public int getInt(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public int getInt(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public long getLong(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public long getLong(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Throws unless overridden. Generic row mappers and tools usually call getMetaData first to
	 * learn the column count and names, so they fail here before reading any value from a subclass
	 * that lacks this override.
	 */
	@Override	public ResultSetMetaData getMetaData() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Reader getNCharacterStream(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Reader getNCharacterStream(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public NClob getNClob(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public NClob getNClob(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public String getNString(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public String getNString(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * getObject(int) and getObject(String) are the most general getters, yet the type-specific
	 * getters do not route through them. Overriding getObject alone leaves getString, getInt and
	 * the rest throwing.
	 */
	@Override	public Object getObject(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Object getObject(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The overloads that take a type map are separate from the plain getObject forms and throw
	 * even when the plain ones are overridden.
	 */
	@Override	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Ref getRef(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Ref getRef(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * getRow throws, so callers cannot ask a subclass for the current row number unless it keeps a
	 * counter and overrides this method.
	 */
	@Override	public int getRow() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public RowId getRowId(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public RowId getRowId(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public SQLXML getSQLXML(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public SQLXML getSQLXML(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public short getShort(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public short getShort(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Throws unless overridden, so a subclass that does not come from a Statement has nothing to
	 * return here unless it overrides the method. Callers that walk back from the result set to
	 * its statement or connection fail at this point.
	 */
	@Override	public Statement getStatement() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public String getString(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public String getString(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Time getTime(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Time getTime(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Time getTime(int columnIndex, Calendar cal) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Time getTime(String columnLabel, Calendar cal) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Timestamp getTimestamp(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Timestamp getTimestamp(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public int getType() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public URL getURL(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public URL getURL(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * getUnicodeStream is a deprecated part of the ResultSet interface, but it is still required,
	 * so it is stubbed here like every other method.
	 */
	@Override	public InputStream getUnicodeStream(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public InputStream getUnicodeStream(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public SQLWarning getWarnings() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The insert-row methods insertRow, moveToInsertRow and moveToCurrentRow throw together. A
	 * subclass that allows inserts must override all three, because none of them relies on the
	 * others here.
	 */
	@Override	public void insertRow() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean isAfterLast() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean isBeforeFirst() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * isClosed throws rather than returning false. A subclass that overrides close should override
	 * isClosed as well, so callers that check before closing do not fail.
	 */
	@Override	public boolean isClosed() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean isFirst() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean isLast() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean last() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void moveToCurrentRow() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void moveToInsertRow() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Throws unless overridden. The standard while (rs.next()) loop cannot run on a subclass that
	 * does not override next, so next is the minimum override for any iterable result, together
	 * with the getters it reads.
	 */
	@Override	public boolean next() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean previous() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void refreshRow() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean relative(int rows) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * rowDeleted, rowInserted and rowUpdated throw rather than reporting false, so callers that
	 * check for row changes must be paired with a subclass that overrides them.
	 */
	@Override	public boolean rowDeleted() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean rowInserted() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public boolean rowUpdated() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * setFetchDirection and setFetchSize are hints in JDBC, but here they throw instead of being
	 * ignored. Frameworks that set a fetch size on every result set need these overridden, even as
	 * no-ops.
	 */
	@Override	public void setFetchDirection(int direction) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void setFetchSize(int rows) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Every update method from here on throws, so an instance is effectively read-only unless a
	 * subclass overrides the specific update methods and updateRow.
	 */
	@Override	public void updateArray(int columnIndex, Array value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateArray(String columnLabel, Array value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The stream update methods come in three forms each: without a length, with an int length and
	 * with a long length. None of them delegates to another, so overriding only the long form
	 * still leaves a call that passes an int argument throwing.
	 */
	@Override	public void updateAsciiStream(int columnIndex, InputStream inputStream, int length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateAsciiStream(String columnLabel, InputStream inputStream, int length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBigDecimal(int columnIndex, BigDecimal value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBigDecimal(String columnLabel, BigDecimal value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBinaryStream(int columnIndex, InputStream inputStream, int length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBinaryStream(String columnLabel, InputStream inputStream, int length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBlob(int columnIndex, Blob value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBlob(String columnLabel, Blob value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBoolean(int columnIndex, boolean value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBoolean(String columnLabel, boolean value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateByte(int columnIndex, byte value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateByte(String columnLabel, byte value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * updateBytes and updateBlob are independent stubs. A subclass that accepts binary updates
	 * must override each form callers use, including the InputStream variants of updateBlob.
	 */
	@Override	public void updateBytes(int columnIndex, byte[] value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateBytes(String columnLabel, byte[] value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateClob(int columnIndex, Clob value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateClob(String columnLabel, Clob value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The Reader forms of updateClob and updateNClob are separate from the Clob and NClob forms,
	 * and from updateCharacterStream, so each one needs its own override.
	 */
	@Override	public void updateClob(int columnIndex, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateClob(String columnLabel, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateDate(int columnIndex, Date value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateDate(String columnLabel, Date value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateDouble(int columnIndex, double value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateDouble(String columnLabel, double value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateFloat(int columnIndex, float value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateFloat(String columnLabel, float value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateInt(int columnIndex, int value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateInt(String columnLabel, int value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateLong(int columnIndex, long value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateLong(String columnLabel, long value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNClob(int columnIndex, NClob value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNClob(String columnLabel, NClob value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNClob(int columnIndex, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNClob(String columnLabel, Reader reader) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNString(int columnIndex, String value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNString(String columnLabel, String value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * updateNull throws like the other update methods. Updating a column to SQL NULL is not
	 * handled by passing null to updateObject either, because that method also throws unless it is
	 * overridden.
	 */
	@Override	public void updateNull(int columnIndex) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateNull(String columnLabel) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateObject(int columnIndex, Object value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateObject(String columnLabel, Object value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The scaleOrLength overloads of updateObject are separate stubs from the two-argument forms
	 * above.
	 */
	@Override	public void updateObject(int columnIndex, Object value, int scaleOrLength) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateObject(String columnLabel, Object value, int scaleOrLength) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateRef(int columnIndex, Ref value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateRef(String columnLabel, Ref value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * updateRow throws. A subclass that overrides the column update methods still needs this
	 * override to commit them, along with cancelRowUpdates and refreshRow if callers use them.
	 */
	@Override	public void updateRow() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateRowId(int columnIndex, RowId value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateRowId(String columnLabel, RowId value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateSQLXML(int columnIndex, SQLXML value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateSQLXML(String columnLabel, SQLXML value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateShort(int columnIndex, short value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateShort(String columnLabel, short value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateString(int columnIndex, String value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateString(String columnLabel, String value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateTime(int columnIndex, Time value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateTime(String columnLabel, Time value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateTimestamp(int columnIndex, Timestamp value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public void updateTimestamp(String columnLabel, Timestamp value) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * Throws unless overridden. JDBC callers typically call wasNull right after a primitive getter
	 * such as getInt to tell 0 apart from SQL NULL, so a subclass that overrides the getters but
	 * not this method breaks that pattern. Any override must track whether the most recent read
	 * was null.
	 */
	@Override	public boolean wasNull() throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * isWrapperFor and unwrap throw instead of reporting that no wrapped object exists. Libraries
	 * and connection pools that probe result sets with these calls will get this exception unless
	 * a subclass overrides both.
	 */
	@Override	public boolean isWrapperFor(java.lang.Class<?> iface) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public <T> T unwrap(java.lang.Class<T> iface) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	/**
	 * The Class-typed getObject overloads are independent of the Map and untyped overloads above.
	 * A subclass has to override these separately before callers can request a specific Java type
	 * by class.
	 */
	@Override	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException  { throw new Q2UnsupportedOperationException(); }
	@Override	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException  { throw new Q2UnsupportedOperationException(); }
}
