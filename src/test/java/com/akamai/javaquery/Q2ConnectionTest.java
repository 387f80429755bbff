/*
 * Checks connection basics: only a PUBLISH connection is writable, a closed connection refuses new
 * statements, a server that cannot be reached makes getConnection throw, and a zero query timeout
 * is rejected.
 */
package com.akamai.javaquery;

import static org.junit.Assert.*;

import com.akamai.javaquery.enums.Q2ConnType;
import com.akamai.javaquery.exceptions.Q2ConnectionException;

import java.net.InetAddress;
import java.util.EnumSet;

import org.junit.Test;

public class Q2ConnectionTest {

	@Test
	public void connectsToTheLocalServer() throws Exception {
		Q2Connection plain = new Q2DataSource().getConnection("plain");
		Q2Connection publisher = new Q2DataSource(InetAddress.getLoopbackAddress())
				.getConnection("publisher", EnumSet.of(Q2ConnType.PUBLISH));
		assertTrue(plain.isReadOnly());
		assertFalse(publisher.isReadOnly());
		publisher.close();
		plain.close();
		assertTrue(plain.isClosed());
		try {
			plain.createStatement();
			fail();
		} catch (IllegalStateException expected) {
		}
		// A second close on an already closed connection is expected to return without throwing.
		plain.close();
	}

	@Test(expected = Q2ConnectionException.class)
	public void unknownServerFails() throws Exception {
		new Q2DataSource("").getConnection("x");
	}

	@Test(expected = ArithmeticException.class)
	public void zeroTimeoutIsRejected() throws Exception {
		Q2Connection conn = new Q2DataSource().getConnection("timeout");
		try {
			// Zero raises ArithmeticException, and the finally block still closes the connection
			// before that exception leaves the method.
			conn.setQueryTimeout(0);
		} finally {
			conn.close();
		}
	}
}
