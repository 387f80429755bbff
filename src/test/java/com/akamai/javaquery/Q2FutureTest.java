/*
 * Runs queries through futures and callbacks and ends long queries by timeout, cancel and
 * connection close. A publisher connection supplies the table "asynchronous", built by the
 * Q2PublishTableTest helpers, for a separate reader to query. ENDLESS only ever stops when
 * something outside the query ends it.
 */
package com.akamai.javaquery;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class Q2FutureTest {
	/** A query that only the query timeout ends. */
	private static final String ENDLESS = "WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL "
			+ "SELECT x + 1 FROM n) SELECT count(*) FROM n";

	@Test
	public void queriesAsynchronously() throws Exception {
		Q2Connection publisher = Q2PublishTableTest.publisher("async publisher");
		publisher.createStatement().executePublish(Q2PublishTableTest.twoRows("asynchronous", "x"));
		Q2Connection conn = new Q2DataSource().getConnection("async");
		Q2Statement stmnt = conn.createStatement();
		// With no arguments, get waits for the result; twoRows published two rows.
		assertEquals(2, stmnt.executeQueryAsync("SELECT s FROM asynchronous").get().getMetaData()
				.getRowCount());

		final CountDownLatch ran = new CountDownLatch(1);
		Q2QueryCallback qcb = new Q2QueryCallback() {
			public void run() {
				ran.countDown();
			}
		};
		// The callback runs on another thread when the query ends, so the latch lets this thread
		// wait for it; the row with i = 8 has s = "x".
		Q2Future f = stmnt.executeQueryAsync("SELECT s FROM asynchronous WHERE i = 8", qcb);
		assertTrue(ran.await(5, SECONDS));
		assertTrue(f.isDone());
		Q2ResultTable rt = qcb.getResultTable();
		assertTrue(rt.next());
		assertEquals("x", rt.getString(1));

		final CountDownLatch failed = new CountDownLatch(1);
		qcb = new Q2QueryCallback() {
			public void run() {
				failed.countDown();
			}
		};
		stmnt.executeQueryAsync("SELECT s FROM missing", qcb);
		assertTrue(failed.await(5, SECONDS));
		// A failed query still runs the callback, but no result table is attached to it.
		assertNull(qcb.getResultTable());

		// Counting to 2,000,000 is slow enough that a 1 ms wait times out, yet bounded, so the
		// plain get later returns the count.
		f = stmnt.executeQueryAsync("WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 "
				+ "FROM n WHERE x < 2000000) SELECT count(*) FROM n");
		try {
			f.get(1, MILLISECONDS);
			fail();
		} catch (TimeoutException expected) {
		}
		rt = f.get();
		assertTrue(rt.next());
		assertEquals(2000000, rt.getInt(1));
		// Once every future has finished, the connection holds none of them.
		assertEquals(0, conn.testSizeofFutures());
		conn.close();
		publisher.close();
	}

	@Test
	public void endsQueriesByTimeoutCancelAndClose() throws Exception {
		Q2Connection conn = new Q2DataSource().getConnection("timeouts");
		Q2Statement stmnt = conn.createStatement();
		conn.setQueryTimeout(3000000);
		assertNotNull(stmnt.executeQuery("SELECT 1"));
		conn.setQueryTimeout(1);
		Q2Future f = stmnt.executeQueryAsync(ENDLESS);
		try {
			f.get(100, MILLISECONDS);
			fail();
		} catch (TimeoutException expected) {
		}
		// After cancel, isCancelled is true and get throws CancellationException.
		f.cancel();
		assertTrue(f.isCancelled());
		try {
			f.get();
			fail();
		} catch (CancellationException expected) {
		}
		final Q2Future waited = stmnt.executeQueryAsync(ENDLESS);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				// The cancel(false) made from another thread lets the waiting get return null
				// instead of throwing.
				waited.cancel(false);
			}
		}.start();
		assertNull(waited.get());

		long start = System.currentTimeMillis();
		try {
			stmnt.executeQueryAsync(ENDLESS).get();
			fail();
		} catch (ExecutionException e) {
			// With no cancel, the timeout set above ends the query; the cause's message names the
			// timeout, and the elapsed-time check below shows the wait took under 5 seconds.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("timeout"));
		}
		assertTrue(System.currentTimeMillis() - start < 5000);

		f = stmnt.executeQueryAsync(ENDLESS);
		// Closing the connection cancels the query that is still running.
		conn.close();
		try {
			f.get();
			fail();
		} catch (CancellationException expected) {
		}
	}
}
