package com.akamai.javaquery;

import com.akamai.javaquery.enums.Q2ConnType;
import com.akamai.javaquery.exceptions.Q2ConnectionException;
import com.akamai.javaquery.exceptions.Q2QueryException;
import com.akamai.javaquery.sqlWrappers.ConnectionWrapper;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents a connection to a q2sql instance. To access data in the Q2
 * database, first create or obtain a Q2DataSource object. Then, use this
 * object to create a Q2Connection instance. Next, use the Q2Connection
 * instance to create a Q2Statement instance. Then use the Q2Statement instance
 * to execute a query or command. For example:
 * 
 * <pre>
 * Q2DataSource ds = new Q2DataSource();
 * Q2Connection conn = ds.getConnection(&quot;ForDumpingDBAndLoadingItBack&quot;);
 * Q2Statement stmnt = conn.createStatement();
 * conn.close();
 * </pre>
 * 
 * "ForDumpingDBAndLoadingItBack" is a user-defined label for the connection.
 * 
 * Once the Q2Connection is closed, most of its methods throw an
 * IllegalStateException. Pending futures are cancelled and registered publish
 * callbacks are taken down on close.
 * 
 * Memory utilized by Q2Connection is held in native code, so the developer
 * needs to call close() on the Q2Connection object once no longer needed.
 * 
 * You can call isClosed() to confirm if a Q2Connection object is closed
 * 
 */
public final class Q2Connection extends ConnectionWrapper {
	/**
	 * Native handle returned by init(); every native call on this connection passes it, and it is
	 * never reset after exit().
	 */
	private final long connPtr;
	private final boolean publishing;
	private final String identifier;
	/**
	 * Kept in seconds; Q2Future converts it to milliseconds, so 3600 becomes a 3,600,000 ms wait
	 * before the extra margin is added.
	 */
	private AtomicInteger queryTimeout = new AtomicInteger(3600);
	/**
	 * -1 means setMaxRows() has not succeeded on this connection yet; it is not read from the
	 * server.
	 */
	private int maxRows = -1;
	/**
	 * Concurrent sets so futures and callbacks can register or deregister from native callback
	 * threads while close() iterates.
	 */
	private Set<Q2Future> futures = Collections
			.newSetFromMap(new ConcurrentHashMap<Q2Future, Boolean>());
	private Set<Q2PublishCallback> callbacks = Collections
			.newSetFromMap(new ConcurrentHashMap<Q2PublishCallback, Boolean>());
	private AtomicBoolean closed = new AtomicBoolean();

	Q2Connection(String identifier, String serverName, EnumSet<Q2ConnType> enums)
			throws Q2ConnectionException {
		if (serverName == null)
			throw new NullPointerException("ServerName is null");
		if (identifier == null || enums == null) {
			throw new NullPointerException(
					"A parameter to getConnection() is null");
		}
		// Combines every requested connection type into one bit mask for init(); an empty set
		// gives 0.
		int flags = 0;
		for (Q2ConnType e : enums)
			flags |= e.getCode();
		this.identifier = identifier;
		connPtr = init(identifier, serverName, flags);
		// A zero handle is the native signal that no connection was made, so no object with a dead
		// handle is ever returned.
		if (connPtr == 0)
			throw new Q2ConnectionException(
					"Attempt to establish a Q2Connection failed");

		// Runs before publishing is assigned, so its publishing check sees false and the default
		// timeout reaches the native side even for publishing connections.
		setQueryTimeout(queryTimeout.get());
		if (enums.contains(Q2ConnType.PUBLISH))
			publishing = true;
		else
			publishing = false;
	}

	/**
	 * Create a {@link Q2Statement} object for this connection to issue queries etc.
	 */
	@Override
	public Q2Statement createStatement() {
		checkClosed();
		return new Q2Statement(this);
	}

	@Override
	public boolean isClosed() {
		return closed.get();
	}

	/**
	 * Indicates whether this object can be used for publishing, or just for
	 * querying. If non-publishing, some other operations are disabled.
	 */
	@Override
	public boolean isReadOnly() {
		checkClosed();
		return !publishing;
	}

	/**
	 * Free resources in java as well as libquery.
	 */
	@Override
	public void close() {
		// Marked closed before freeing native state so later calls through checkClosed() fail
		// instead of using a freed handle; only the first of concurrent calls goes on.
		if (closed.getAndSet(true))
			return;
		exit(connPtr);
		// Each future is cancelled first so waiting get() calls wake with a CancellationException,
		// then its global reference is released.
		for (Q2Future f : futures) {
			f.cancel();
			f.deleteGlobalRef(); // just in case it didn't get deleted after cancelling future
		}
		futures.clear();
		for (Q2PublishCallback pcb : callbacks) {
			// Uses the non-deregistering variant because removing entries here would change the
			// set being iterated; the set is cleared afterwards instead.
			pcb.takeDownWithoutDeregisterCallback();
		}
		callbacks.clear();
	}

	/** Returns the identifier/name of the current connection. */
	public String getIdentifier() {
		checkClosed();
		return identifier;
	}

	/**
	 * Sets query timeout in seconds to be used for futures issued with this
	 * connection. Default is 3600 seconds.
	 * @param queryTimeout Query timeout (needs to be greater than zero)
	 */
	public void setQueryTimeout(int queryTimeout) {
		checkClosed();
		if (publishing)
			throw new IllegalStateException(
					"Can't set query timeout on publishing connection");
		// Zero or negative values are rejected because Q2Future computes its deadline from this
		// value.
		if (queryTimeout <= 0)
			throw new ArithmeticException("queryTimeout is <= 0");
		this.queryTimeout.set(queryTimeout);
		set_query_timeout(connPtr, queryTimeout);
	}

	/**
	 * Changes only the Java-side value, leaving the native timeout as it was.
	 */
	void setQueryTimeoutTest(int queryTimeout) {
		this.queryTimeout.set(queryTimeout);
	}

	/** Returns query timeout in seconds */
	public int getQueryTimeout() {
		checkClosed();
		if (publishing)
			throw new IllegalStateException(
					"Can't get query timeout on publishing connection");
		return queryTimeout.get();
	}

	/**
	 * Set the maximum number of rows to be returned by issuing
	 * "SET rlimit_max_rows_returned" on the server.
	 * 
	 * @param maxRows Max rows to be returned
	 * @throws Q2QueryException Thrown if the server rejects the command
	 */
	public String setMaxRows(int maxRows) throws Q2QueryException {
		checkClosed();
		if (publishing)
			throw new IllegalStateException(
					"Can't set max rows on publishing connection");
		// The cached value is updated only after the server accepts the command; if it throws,
		// getMaxRows() keeps the old value.
		String info = createStatement().executeCommand(
				"SET rlimit_max_rows_returned " + maxRows + ";");
		this.maxRows = maxRows;
		return info;
	}

	/**
	 * Returns max rows to be returned for each query{@link #setMaxRows(int)}
	 */
	public int getMaxRows() {
		checkClosed();
		if (publishing)
			throw new IllegalStateException(
					"Can't get max rows on publishing connection");
		return maxRows;
	}

	/**
	 * Not guarded by checkClosed(), so it still returns the handle after close().
	 */
	long getConnPtr() {
		return connPtr;
	}

	boolean isPublishing() {
		checkClosed();
		return publishing;
	}

	void checkClosed() {
		if (isClosed())
			throw new IllegalStateException("Q2Connection is closed");
	}

	void registerFuture(Q2Future f) {
		futures.add(f);
	}
	
	void deregisterFuture(Q2Future f) {
		futures.remove(f);
	}
	
	/**
	 * Reports how many futures are still registered, for checking that they deregister.
	 */
	int testSizeofFutures() {
		return futures.size();
	}
	
	void registerCallback(Q2PublishCallback pcb) {
		callbacks.add(pcb);
	}
	
	void deregisterCallback(Q2PublishCallback pcb) {
		callbacks.remove(pcb);
	}
	
	int testSizeofCallbacks() {
		return callbacks.size();
	}

	// -- Native methods --
	private native long init(String identifier, String serverName, int flags);

	private native void exit(long connPtr);
	
	private native int set_query_timeout(long connPtr, long timeout);
}
