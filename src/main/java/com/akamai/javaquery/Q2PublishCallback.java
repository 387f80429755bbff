package com.akamai.javaquery;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used for asynchronous publish. Use {@link #run()} and
 * {@link #getPublishTable()} to publish the table.
 * 
 *
 */
public class Q2PublishCallback implements Runnable {
	private Q2TableMetaData tmd;
	private Q2PublishTable pt;
	private long argsPtr;
	private Q2Statement stmnt;
	private final Object lock = new Object();
	private final AtomicBoolean initialized = new AtomicBoolean(false);

	public void run() {}

	/**
	 * A callback serves one asynchronous publish at a time until it is taken down.
	 */
	final void setup(Q2TableMetaData tmd, Q2Statement stmnt) {
		synchronized (lock) {
			if (initialized.get()) {
				throw new IllegalStateException("This callback is already being "
						+ "used for an asynchronous publish");
			}
			// Built first, so a metadata that already has a table leaves nothing behind.
			pt = new Q2PublishTable(tmd, false);
			this.stmnt = stmnt;
			this.tmd = tmd;
			// The global reference lets the native side call callback() on this object.
			argsPtr = Q2Statement.make_global_ref(this);
			stmnt.getConnection().registerCallback(this);
			initialized.compareAndSet(false, true);
		}
	}

	/** Only called in the callback */
	protected final Q2PublishTable getPublishTable() {
		checkSetup();
		return pt;
	}

	public final Q2Statement getStatement() {
		checkSetup();
		return stmnt;
	}

	/**
	 * Already in synchronized block. Up to user to ensure queryCallback of the same
	 * connection is not repeatedly called concurrently in another thread.
	 */
	public final void callback(long tablePtr) {
		// Writing is allowed only during run(), and pt is set read-only again afterwards; if run()
		// throws, pt stays writeable.
		synchronized (lock) {
			if (pt.isClosed()) {
				throw new IllegalStateException("PublishTable closed while still "
						+ "being published asynchronously");
			}
			pt.setTablePtr(tablePtr);
			pt.setWriteable(true);
			run();
			pt.setWriteable(false);
		}
	}

	final void takeDown() {
		takeDownWithoutDeregisterCallback();
		synchronized (lock) {
			stmnt.getConnection().deregisterCallback(this);
		}
	}
	
	final void takeDownWithoutDeregisterCallback() {
		synchronized (lock) {
			// After this call, setup() can use the same callback again.
			Q2Statement.delete_global_ref(argsPtr);
			// pt was built as non-synchronous, so close() frees only Java-side state and leaves
			// the native table to the publisher.
			pt.close(); // sets closed flag
			pt.setTableMetaData(null);
			pt = null;
			tmd.unsetTable();
			tmd = null;
			initialized.compareAndSet(true, false);
		}
	}

	final long getArgsPtr() {
		return argsPtr;
	}

	final Q2TableMetaData getTableMetaData() {
		return tmd;
	}

	final void checkSetup() {
		if (!initialized.get()) {
			throw new IllegalStateException("To use this method, callback must be associated "
					+ "with a publish TableMetaData");
		}
	}
}
