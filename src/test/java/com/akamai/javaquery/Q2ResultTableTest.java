/*
 * Queries a table published once for the whole class and checks result metadata, typed getters,
 * cursor movement, query errors and the row limit. The extra row's i is 5000000000, which needs
 * updateLong and getLong. Rows that come back in order of i read 7, 8 and then 5000000000.
 */
package com.akamai.javaquery;

import static org.junit.Assert.*;

import com.akamai.javaquery.enums.Q2AggType;
import com.akamai.javaquery.enums.Q2DataType;
import com.akamai.javaquery.exceptions.Q2InvalidRowException;
import com.akamai.javaquery.exceptions.Q2QueryException;

import java.net.InetAddress;
import java.sql.ResultSetMetaData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class Q2ResultTableTest {
	/**
	 * Shared by all tests: opened in publish and closed in close.
	 */
	private static Q2Connection publisher, reader;

	/** Publishes "queried": i is 7, 8 and 5000000000, s is "a,b", "x" and "42". */
	@BeforeClass
	public static void publish() throws Exception {
		publisher = Q2PublishTableTest.publisher("query publisher");
		Q2PublishTable pt = Q2PublishTableTest.twoRows("queried", "x");
		// Reuses the twoRows buffer, so the third row keeps f, v6 and d from the first two.
		Q2PublishTableTest.insert(pt, 5000000000L, "42", "10.0.0.3");
		publisher.createStatement().executePublish(pt);
		reader = new Q2DataSource().getConnection("reader");
	}

	@AfterClass
	public static void close() {
		reader.close();
		publisher.close();
	}

	private static Q2ResultTable query(String sql) throws Exception {
		return reader.createStatement().executeQuery(sql);
	}

	@Test
	public void queriesAPublishedTable() throws Exception {
		// The alias renames column 1 to n, but its description, aggregation and flags still come
		// from column i.
		Q2ResultTable rt = query("SELECT i AS n, f, s, v4, v6, d FROM queried WHERE i > 7 ORDER BY i");
		Q2TableMetaData md = rt.getMetaData();
		assertEquals("queried", md.getName());
		assertEquals(2, md.getRowCount());
		assertEquals("n", md.getColumnName(1));
		assertEquals(Q2DataType.IPV6, md.getDataType(5));
		assertEquals(Q2AggType.SUM, md.getAggType(1));
		assertEquals("a date", md.getColumnDescription(6));
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
		assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
		assertTrue(md.isMerged(1));
		assertFalse(md.isMerged(2));

		assertTrue(rt.next());
		assertEquals(8, rt.getInt(1));
		assertEquals(8, rt.getInt("n"));
		assertEquals(2.5f, rt.getFloat(2), 0);
		assertEquals(2.5f, rt.getFloat("f"), 0);
		assertEquals("x", rt.getString(3));
		assertEquals(InetAddress.getByName("192.168.1.2"), rt.getIP(4));
		assertEquals(InetAddress.getByName("192.168.1.2"), rt.getIP("v4"));
		assertEquals(InetAddress.getByName("2001:db8::1"), rt.getIP(5));
		assertEquals(InetAddress.getByName("2001:db8::1"), rt.getIP("v6"));
		assertEquals(86400000L, rt.getDate(6).getTime());
		assertEquals(86400000L, rt.getDate("d").getTime());
		assertTrue(rt.next());
		// 5000000000 is beyond int range, so getLong reads it.
		assertEquals(5000000000L, rt.getLong(1));
		assertEquals(5000000000L, rt.getLong("n"));
		assertEquals("42", rt.getString("s"));
		assertFalse(rt.next());
		rt.close();

		rt = query("SELECT count(*) FROM queried");
		// count(*) comes back typed as INT and counts all three rows.
		assertEquals(Q2DataType.INT, rt.getMetaData().getDataType(1));
		assertTrue(rt.next());
		assertEquals(3, rt.getInt(1));
	}

	@Test
	public void movesTheCursor() throws Exception {
		Q2ResultTable rt = query("SELECT i FROM queried ORDER BY i");
		assertTrue(rt.isBeforeFirst());
		try {
			// Before the first next there is no current row, so getters throw
			// Q2InvalidRowException.
			rt.getInt(1);
			fail();
		} catch (Q2InvalidRowException expected) {
		}
		assertTrue(rt.next());
		assertTrue(rt.isFirst());
		assertTrue(rt.next());
		assertTrue(rt.next());
		assertTrue(rt.isLast());
		assertFalse(rt.next());
		assertTrue(rt.isAfterLast());
		try {
			rt.getInt(1);
			fail();
		} catch (Q2InvalidRowException expected) {
		}
		assertTrue(rt.previous());
		assertEquals(5000000000L, rt.getLong(1));
		// Negative positions count from the end: with three rows, -3 is the first row (7), and -4
		// lands before the first row.
		assertTrue(rt.absolute(-3));
		assertEquals(7, rt.getInt(1));
		assertFalse(rt.absolute(-4));
		assertTrue(rt.isBeforeFirst());
		// getRow is zero-based, so position 3 is past the last of three rows.
		assertFalse(rt.absolute(3));
		assertTrue(rt.isAfterLast());
		// From after-last (3), moving back 2 reaches index 1, the row with 8.
		assertTrue(rt.relative(-2));
		assertEquals(8, rt.getInt(1));
		// From index 1, moving 5 overshoots, leaving the cursor after-last, where getRow reports
		// 3.
		assertFalse(rt.relative(5));
		assertEquals(3, rt.getRow());
		assertTrue(rt.first());
		assertEquals(0, rt.getRow());
		assertTrue(rt.last());
		assertEquals(2, rt.getRow());
		rt.beforeFirst();
		assertTrue(rt.isBeforeFirst());
		rt.afterLast();
		assertTrue(rt.isAfterLast());

		// An empty result is never first or last, and next returns false at once.
		rt = query("SELECT i FROM queried WHERE i < 0");
		assertFalse(rt.isLast());
		assertFalse(rt.next());
		assertFalse(rt.isFirst());
	}

	@Test
	public void reportsQueryErrors() throws Exception {
		Q2Statement stmnt = reader.createStatement();
		try {
			stmnt.executeQuery("SELECT * FROM missing");
			fail();
		} catch (Q2QueryException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("no such table: missing"));
		}
		// Neither a SET nor a DELETE is accepted by executeQuery.
		for (String sql : new String[] { "SET rlimit_max_rows_returned 0", "DELETE FROM queried" }) {
			try {
				stmnt.executeQuery(sql);
				fail(sql);
			} catch (Q2QueryException expected) {
			}
		}
		try {
			// executeCommand rejects a plain SELECT.
			stmnt.executeCommand("SELECT 1");
			fail();
		} catch (Q2QueryException expected) {
		}
	}

	@Test
	public void limitsRows() throws Exception {
		Q2Connection conn = new Q2DataSource().getConnection("limited");
		// setMaxRows returns the server's confirmation text; with the limit at 2, the three-row
		// table yields only 2 rows.
		assertEquals("rlimit_max_rows_returned set to 2", conn.setMaxRows(2));
		assertEquals(2, conn.getMaxRows());
		assertEquals(2, conn.createStatement().executeQuery("SELECT i FROM queried").getMetaData()
				.getRowCount());
		try {
			// A negative limit is rejected, and the stored limit stays at 2.
			conn.setMaxRows(-1);
			fail();
		} catch (Q2QueryException expected) {
		}
		assertEquals(2, conn.getMaxRows());
		conn.close();
	}
}
