package com.akamai.javaquery;

import java.util.concurrent.ExecutionException;

/**
 * Used for asynchronous querying. Register a callback with an asynchronous
 * query. The result table will be done by the time the callback gets called.
 * 
 */
public class Q2QueryCallback implements Runnable {
	private Q2ResultTable rt;
	private boolean ran;
	private Object lock = new Object();

	public void run() {
	}

	// assumes query is complete or has thrown an exception
	final void setupAndRun(Q2Future future) {
		synchronized (lock) {
			try {
				// A failed query leaves rt null, so run() must handle getResultTable() returning
				// null.
				rt = future.get();
			} catch (ExecutionException e) {
			}
			ran = true;
			// User code runs while holding lock, so getResultTable() calls from other threads wait
			// until run() finishes.
			run();
		}
	}

	// thread safe (rt is never changed after query is complete)
	public final Q2ResultTable getResultTable() {
		synchronized (lock) {
			if (!ran) {
				throw new IllegalStateException(
						"No results yet. Query either not started or in progress");
			}
			return rt;
		}
	}
}
