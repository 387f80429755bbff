/*
 * Builds publish tables and checks their rules: the text form, equality, unpublishing, clearing
 * and closing, and the column and type checks. The helpers publisher, allTypes, insert and twoRows
 * are shared by the other test classes. twoRows sets f, v6 and d once and lets insert change only
 * i, s and v4. Because cells keep their last values, both rows share those three values.
 */
package com.akamai.javaquery;

import static org.junit.Assert.*;

import com.akamai.javaquery.enums.Q2AggType;
import com.akamai.javaquery.enums.Q2ConnType;
import com.akamai.javaquery.enums.Q2DataType;
import com.akamai.javaquery.exceptions.Q2InvalidColumnException;
import com.akamai.javaquery.exceptions.Q2PublishException;
import com.akamai.javaquery.exceptions.Q2TypeException;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.sql.Date;
import java.util.EnumSet;

import org.junit.Test;

public class Q2PublishTableTest {

	/**
	 * A PUBLISH connection, which the connection test shows is not read-only.
	 */
	static Q2Connection publisher(String identifier) throws Exception {
		return new Q2DataSource().getConnection(identifier, EnumSet.of(Q2ConnType.PUBLISH));
	}

	/** One column of each data type: i, f, s, v4, v6, d. */
	static Q2TableMetaData allTypes(String name) {
		Q2TableMetaData tmd = new Q2TableMetaData(name, "all six types", 6);
		// The two trailing flags read back in Q2ResultTableTest: i is not nullable and is merged,
		// while f is nullable and is not merged.
		tmd.insertColumn(1, "i", "an int", Q2DataType.INT, Q2AggType.SUM, false, true);
		tmd.insertColumn(2, "f", "a float", Q2DataType.FLOAT, Q2AggType.MAX, true, false);
		tmd.insertColumn(3, "s", "a string", Q2DataType.STRING, Q2AggType.NONE, true, false);
		tmd.insertColumn(4, "v4", "an IPv4 address", Q2DataType.IPV4, Q2AggType.REPLACE, true, false);
		tmd.insertColumn(5, "v6", "an IPv6 address", Q2DataType.IPV6, Q2AggType.NONE, true, false);
		tmd.insertColumn(6, "d", "a date", Q2DataType.DATE, Q2AggType.MIN, true, false);
		return tmd;
	}

	/** Fills the row buffer and inserts it; cells not given keep their last values. */
	static void insert(Q2PublishTable pt, long i, String s, String v4) throws Exception {
		pt.updateLong("i", i);
		pt.updateString(3, s);
		// getByName on a dotted IPv4 string yields an Inet4Address, which updateIPv4 requires.
		pt.updateIPv4(4, (Inet4Address) InetAddress.getByName(v4));
		pt.insertRow();
	}

	static Q2PublishTable twoRows(String name, String lastString) throws Exception {
		Q2PublishTable pt = new Q2PublishTable(allTypes(name));
		pt.updateFloat("f", 2.5f);
		pt.updateIPv6(5, (Inet6Address) InetAddress.getByName("2001:db8::1"));
		// 86400000 ms is one day after the epoch, printed below as 1970-01-02 00:00:00.
		pt.updateDate(6, new Date(86400000L));
		insert(pt, 7, "a,b", "10.0.0.1");
		insert(pt, 8, lastString, "192.168.1.2");
		return pt;
	}

	@Test
	public void publishesATable() throws Exception {
		Q2Connection conn = publisher("publishes");
		Q2Statement stmnt = conn.createStatement();
		Q2PublishTable pt = twoRows("published", "x");
		stmnt.executePublish(pt);
		// toString gives CSV with a header line; "a,b" is quoted because it contains a comma.
		assertEquals("i,f,s,v4,v6,d\n"
				+ "7,2.5,\"a,b\",10.0.0.1,2001:db8::1,1970-01-02 00:00:00\n"
				+ "8,2.5,x,192.168.1.2,2001:db8::1,1970-01-02 00:00:00\n", pt.toString());
		Q2PublishTable same = twoRows("published", "x");
		// Equality and hashCode follow the table name and row contents: changing either the name
		// or the last string makes the tables unequal.
		assertEquals(pt, same);
		assertEquals(pt.hashCode(), same.hashCode());
		assertNotEquals(pt, twoRows("renamed", "x"));
		assertNotEquals(pt, twoRows("published", "y"));

		Q2Connection other = publisher("other");
		try {
			// A second connection publishing the same table name is refused with "User Error".
			other.createStatement().executePublish(twoRows("published", "x"));
			fail();
		} catch (Q2PublishException e) {
			assertEquals("User Error", e.getMessage());
		}
		other.close();

		stmnt.executeUnpublish(pt);
		try {
			// Unpublishing a table that is no longer published fails with "User Error".
			stmnt.executeUnpublish(pt);
			fail();
		} catch (Q2PublishException e) {
			assertEquals("User Error", e.getMessage());
		}
		pt.clear();
		assertEquals(0, pt.getMetaData().getRowCount());
		pt.close();
		try {
			// A closed table rejects even toString with IllegalStateException.
			pt.toString();
			fail();
		} catch (IllegalStateException expected) {
		}
		conn.close();
	}

	@Test
	public void checksColumnsAndTypes() {
		Q2TableMetaData tmd = allTypes("rules");
		try {
			// Position 1 is already taken, so inserting there throws.
			tmd.insertColumn(1, "again", "", Q2DataType.INT, Q2AggType.NONE, true, false);
			fail();
		} catch (IllegalStateException expected) {
		}
		Q2PublishTable pt = new Q2PublishTable(tmd);
		try {
			// Column 1 is INT, so a string update throws Q2TypeException.
			pt.updateString(1, "not an int");
			fail();
		} catch (Q2TypeException expected) {
		}
		// Columns are numbered from 1; with six columns, 0 and 7 are both out of range.
		for (int column : new int[] { 0, 7 }) {
			try {
				pt.updateInt(column, 1);
				fail();
			} catch (Q2InvalidColumnException expected) {
			}
		}
	}

	@Test(expected = IllegalStateException.class)
	public void needsEveryColumn() {
		// Two columns are declared but only one is inserted, so the publish table constructor
		// refuses the metadata.
		Q2TableMetaData tmd = new Q2TableMetaData("partial", "", 2);
		tmd.insertColumn(1, "only", "", Q2DataType.INT, Q2AggType.NONE, true, false);
		new Q2PublishTable(tmd);
	}
}
