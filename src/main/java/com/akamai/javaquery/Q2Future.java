package com.akamai.javaquery;

import com.akamai.javaquery.exceptions.Q2QueryException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Represents a future result table used in asynchronous queries. Invoke
 * get(timeout, timeUnit) to get the Q2ResultTable object. When invoked with a
 * zero or negative timeout, get() waits until the query timeout of the
 * connection is reached. This object implements the {@link Future} interface.
 * 
 */
public final class Q2Future implements Future<Q2ResultTable> {
	/**
	 * All of these flags are read and written only while holding lock.
	 */
	private boolean done, cancelled, timedOut, deleted;
	private final Object lock = new Object();
	private final boolean ddl;
	private Q2ResultTable rt;
	private Q2QueryException queryException;
	private Q2Statement stmnt;
	private Q2Connection conn;
	private long argsPtr;
	private final long timeQueryExecuted;
	/**
	 * Extra margin added to the connection timeout; with the default 3600 s the Java-side deadline
	 * is 3,600,000 + 360,000 = 3,960,000 ms after the query was issued.
	 */
	private static final int TIMEOUT_CONST = 360000; // milliseconds added to
													 // the query timeout
	private long queryTimeoutPlusConst;
	private final Q2QueryCallback queryCallback;

	Q2Future(String sql, boolean ddl, Q2Statement stmnt) throws Q2QueryException {
		this(sql, ddl, stmnt, null);
	}

	Q2Future(String sql, boolean ddl, Q2Statement stmnt, Q2QueryCallback qcb)
			throws Q2QueryException {
		this.ddl = ddl;
		this.stmnt = stmnt;
		conn = stmnt.getConnection();
		stmnt.checkIsPublishing(false);
		conn.checkClosed();
		queryCallback = qcb; // may be null (if not registered a callback)
		if (sql == null)
			throw new NullPointerException("sql string is null.");

		synchronized (lock) {
			// Registered before the native query starts, so close() can cancel it even if the
			// native callback arrives early.
			conn.registerFuture(this);
			// The lock is held here, so if the native callback arrives right away it waits until
			// timing fields are set.
			argsPtr = Q2Statement.make_global_ref(this);
			int status = Q2Statement.issue_query_async(conn.getConnPtr(), sql, argsPtr);
			timeQueryExecuted = System.currentTimeMillis();
			queryTimeoutPlusConst = conn.getQueryTimeout() * 1000L + TIMEOUT_CONST;
			switch (status) {
			// On failure done() releases the global reference and deregisters the future before
			// the exception is thrown.
			case -2: // user error
				done();
				throw new Q2QueryException("User Error");
			case -1: // out of memory
				done();
				throw new Q2QueryException("No memory");
			}
		}
	}

	/**
	 * Waits until the query is complete or the query timeout is reached.
	 * 
	 * @return Q2ResultTable result table
	 * @throws ExecutionException <ul>
	 *             <li>{@link InterruptedException} e.g. user interrupted the
	 *             running Thread </li>
	 *             <li>{@link Q2QueryException} indicates a libquery error or
	 *             an exceeded query timeout</li>
	 *             </ul>
	 */
	public Q2ResultTable get() throws ExecutionException {
		Q2ResultTable rt = null;
		try {
			// A zero wait means "wait until the query timeout", so the TimeoutException below
			// cannot be thrown; a result of null is returned as is.
			rt = get(0, TimeUnit.SECONDS);
		} catch (TimeoutException e) {
		} catch (InterruptedException ie) {
			throw new ExecutionException(ie);
		}
		return rt;
	}

	/** Returns true if query is complete, false otherwise */
	public boolean isDone() {
		boolean done;
		synchronized (lock) {
			// Passing the deadline counts an unfinished query as done, and later get() calls report
			// it as timed out.
			long queryTimeoutAt = queryTimeoutPlusConst + timeQueryExecuted;
			if (!this.done && System.currentTimeMillis() > queryTimeoutAt) {
				timedOut = true;
				this.done = true;
			}
			done = this.done;
		}
		return done;
	}

	/**
	 * Called by native method when future is done. Usually gets called before a
	 * callback method gets called.
	 * 
	 * @param tablePtr
	 *            Pointer to the result table, not in Java.
	 */
	public void callback(long tablePtr) {
		synchronized (lock) {
			try {
				rt = new Q2ResultTable(tablePtr, stmnt, ddl);
			} catch (Q2QueryException qe) {
				queryException = qe;
			}
			// just in case due to strange events there was a timeout on the java
			// side. Can't catch native timeouts
			if (isDone() && rt != null) {
				rt.close();
			}
			done();
			// A failed query still runs the callback; a cancelled or closed future does not.
			if (cancelled || rt != null && rt.isClosed())
				return;
		}
		// call to run callback (not in synchronized block because of deadlock
		// state while trying to call pcb.run())
		if (queryCallback != null) {
			queryCallback.setupAndRun(this);
		}
	}

	/** Cancels query if currently running. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		synchronized (lock) {
			// A finished or timed-out future cannot be cancelled.
			if (isDone())
				return false;
			// Marked done even when false is returned, so waiters stop and get() returns null.
			done = true;
			lock.notifyAll();
			if (mayInterruptIfRunning) { // not necessarily cancelled if this isn't true
				cancelled = true;
				return true;
			} else {
				return false;
			}
		}
	}

	/** Cancels query if currently running. */
	public boolean cancel() {
		return cancel(true);
	}

	/**
	 * Returns Q2ResultTable object and blocks if query is not complete yet.
	 * 
	 * @throws ExecutionException <ul>
	 *             <li>{@link Q2QueryException} indicates a libquery error or
	 *             an exceeded query timeout</li>
	 *             </ul>
	 * @throws CancellationException If the query was cancelled
	 * @throws TimeoutException If the specified wait time elapses before the
	 *             query timeout
	 * @throws InterruptedException If running thread is interrupted
	 */
	public Q2ResultTable get(long time, TimeUnit unit)
			throws ExecutionException, TimeoutException, InterruptedException {
		long timeoutAt = unit.toMillis(time) + System.currentTimeMillis();
		long queryTimeoutAt = queryTimeoutPlusConst + timeQueryExecuted;
		boolean userTimeoutFirst = true;
		// The earlier of the two deadlines is used; with a zero or negative wait, only the query
		// deadline applies.
		if (queryTimeoutAt < timeoutAt || time <= 0) {
			timeoutAt = queryTimeoutAt;
			userTimeoutFirst = false;
		}
		synchronized (lock) {
			while (!done) {
				long timeLeft = timeoutAt - System.currentTimeMillis();
				if (timeLeft <= 0) {
					// The caller's own wait leaves the future as it was, so a later get() still works.
					if (userTimeoutFirst)
						throw new TimeoutException();
					timedOut = true;
					break;
				}
				// The loop runs again after every wake-up, so spurious wake-ups and notifications
				// for other reasons just recompute the time left.
				lock.wait(timeLeft);
			}
			if (cancelled) { // check if query was cancelled before accessing rt
				throw new CancellationException("Query cancelled");
			} else if (timedOut) { // same reason described in callback
				// Releases native references, because the native side reported no timeout and
				// will not call back to finish the future.
				done();
				throw new ExecutionException(new Q2QueryException(
						"Query timeout exceeded, but query2lib "
								+ "failed to indicate a timeout error"));
			} else if (queryException != null) {
				throw new ExecutionException(queryException);
			} else {
				return rt; // may be null
			}
		}
	}

	/** Returns true if query was cancelled, false otherwise */
	public boolean isCancelled() {
		synchronized (lock) {
			return cancelled;
		}
	}

	/**
	 * Caller must hold lock, because notifyAll() requires the monitor.
	 */
	private void done() {
		done = true;
		lock.notifyAll();
		deleteGlobalRef();
		conn.deregisterFuture(this);
	}

	// arguments deleted when query is complete. When the connection is closed,
	// this method is called after cancel().
	void deleteGlobalRef() {
		synchronized (lock) {
			// Makes the release happen only once, because both done() and close() call it.
			if (deleted)
				return;
			Q2Statement.delete_global_ref(argsPtr);
			deleted = true;
		}
	}

	public Q2Statement getStatement() {
		return stmnt;
	}
}
