/*
 * Covers tables published through a callback: each query of the table runs the callback, which
 * refills the rows before they are read. Counter publishes a single row holding its call count, so
 * each count() result shows how many times the callback ran. The tests also check the guards on
 * callbacks and table names, and that closing a connection drops its callbacks and unpublishes
 * their tables.
 */
package com.akamai.javaquery;

import static org.junit.Assert.*;

import com.akamai.javaquery.enums.Q2AggType;
import com.akamai.javaquery.enums.Q2DataType;
import com.akamai.javaquery.exceptions.Q2PublishException;
import com.akamai.javaquery.exceptions.Q2QueryException;

import org.junit.Test;

public class Q2PublishCallbackTest {

	/** Publishes one row whose n counts the calls. */
	static class Counter extends Q2PublishCallback {
		/**
		 * Pre-incremented in run, so the first published value is 1; it is kept across unpublish
		 * and republish.
		 */
		int calls;

		public void run() {
			try {
				getPublishTable().updateInt(1, ++calls);
				getPublishTable().insertRow();
			} catch (Q2PublishException e) {
				// run declares no checked exceptions, so the publish error is wrapped.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * One INT column n with no aggregation, under the given table name.
	 */
	static Q2TableMetaData counted(String name) {
		Q2TableMetaData tmd = new Q2TableMetaData(name, "calls so far", 1);
		tmd.insertColumn(1, "n", "", Q2DataType.INT, Q2AggType.NONE, false, false);
		return tmd;
	}

	/**
	 * Returns n from the first row; the query itself triggers one more run of the callback.
	 */
	static int count(Q2Connection reader, String table) throws Exception {
		Q2ResultTable rt = reader.createStatement().executeQuery("SELECT n FROM " + table);
		assertTrue(rt.next());
		return rt.getInt(1);
	}

	@Test
	public void publishesAsynchronously() throws Exception {
		Q2Connection publisher = Q2PublishTableTest.publisher("callback publisher");
		Q2Connection reader = new Q2DataSource().getConnection("callback reader");
		Q2Statement stmnt = publisher.createStatement();
		Q2TableMetaData tmd = counted("counted");
		Counter counter = new Counter();
		stmnt.executePublishAsync(tmd, counter);
		// Successive queries read 1 then 2 because each query runs the counter again.
		assertEquals(1, count(reader, "counted"));
		assertEquals(2, count(reader, "counted"));
		// After unpublishing, the table is gone and the query fails.
		stmnt.executeUnpublishAsync(counter);
		try {
			count(reader, "counted");
			fail();
		} catch (Q2QueryException expected) {
		}
		// The same counter resumes its count, so the next read gives 3.
		stmnt.executePublishAsync(tmd, counter);
		assertEquals(3, count(reader, "counted"));
		reader.close();
		publisher.close();
	}

	@Test
	public void guardsCallbacksAndTables() throws Exception {
		Q2Connection publisher = Q2PublishTableTest.publisher("guarded publisher");
		Q2Connection reader = new Q2DataSource().getConnection("guarded reader");
		Counter counter = new Counter();
		publisher.createStatement().executePublishAsync(counted("guarded"), counter);
		try {
			// One callback cannot serve two tables at once.
			publisher.createStatement().executePublishAsync(counted("again"), counter);
			fail();
		} catch (IllegalStateException expected) {
		}

		Q2Connection rival = Q2PublishTableTest.publisher("rival");
		try {
			// Another connection cannot publish a table name already taken; the error message is
			// "User Error".
			rival.createStatement().executePublishAsync(counted("guarded"), new Counter());
			fail();
		} catch (Q2PublishException e) {
			assertEquals("User Error", e.getMessage());
		}
		rival.close();

		// The rival's attempt never ran a callback, so the first read of "guarded" is still 1.
		assertEquals(1, count(reader, "guarded"));
		assertEquals(1, publisher.testSizeofCallbacks());
		publisher.close();
		// Closing drops the registered callback and unpublishes its table, so the next query
		// fails.
		assertEquals(0, publisher.testSizeofCallbacks());
		try {
			count(reader, "guarded");
			fail();
		} catch (Q2QueryException expected) {
		}

		Q2TableMetaData taken = counted("taken");
		Q2Connection refused = Q2PublishTableTest.publisher("refused");
		Counter first = new Counter();
		refused.createStatement().executePublishAsync(taken, first);
		try {
			// The same metadata cannot back two callbacks at once.
			refused.createStatement().executePublishAsync(taken, new Counter());
			fail();
		} catch (IllegalStateException expected) {
		}
		refused.close();
		Q2Connection again = Q2PublishTableTest.publisher("again");
		// After refused closes, first can be registered again; "taken" was never queried before,
		// so first's count starts at 1.
		again.createStatement().executePublishAsync(counted("taken"), first);
		assertEquals(1, count(reader, "taken"));
		again.close();
		reader.close();
	}
}
