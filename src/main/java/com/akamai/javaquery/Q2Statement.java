package com.akamai.javaquery;

import com.akamai.javaquery.exceptions.Q2PublishException;
import com.akamai.javaquery.exceptions.Q2QueryException;
import com.akamai.javaquery.sqlWrappers.StatementWrapper;

import java.util.concurrent.ExecutionException;

/**
 * Main Javaquery execution class.
 * Encapsulates the queries of multiple types.
 * 
 * Queries may be executed asynchronously, returning Futures,
 * or synchronously on the current thread.
 * 
 */
public final class Q2Statement extends StatementWrapper { 

	/** Pointer to an active connection object*/
	private final Q2Connection conn;

	/**
	 * Constructs a query statement on the given connection.
	 * 
	 * @param conn
	 *            The connection this statement runs on.
	 */
	Q2Statement(Q2Connection conn)  {
		this.conn = conn;
	}

	/**
	 * Executes sql query.
	 * @param sql SQL query.
	 * @return ResultTable object representing result or error from Q2.
	 * @throws Q2QueryException If there was an error talking with Q2.
	 */
	
	public Q2ResultTable executeQuery(String sql) throws Q2QueryException { 
		return executeQuery(sql, false);
	}
	
	private Q2ResultTable executeQuery(String sql, 
			boolean ddl /* Whether or not to accept an info table */) throws Q2QueryException {
		try {
			// Even the synchronous path runs through a Q2Future and blocks on get().
			return new Q2Future(sql, ddl, this).get();
		} catch (ExecutionException e) {
			// The cause is expected to be a Q2QueryException
			throw (Q2QueryException) e.getCause();
		}
	}
	
	
	/** Asynchronously issues a query to Q2, and returns a Q2Future object that
	 * can be polled for the state of the Q2ResultTable. */
	public Q2Future executeQueryAsync(String sql) throws Q2QueryException {
		return new Q2Future(sql, false, this);
	}
	
	/** Asynchronously issues a query to Q2, and returns a Q2Future object that
	 * can be polled for the state of the Q2ResultTable.  The given callback is
	 * passed along to the Q2Future. */
	public Q2Future executeQueryAsync(String sql, Q2QueryCallback qcb) throws Q2QueryException {
		return new Q2Future(sql, false, this, qcb);
	}
	
	
	/**
	 * Issues DDL sql statement and returns InfoString returned from Q2. 
	 */
	public String executeCommand(String sql) throws Q2QueryException {
		Q2ResultTable rt = executeQuery(sql, true);
		// The info string is read before the result table is closed.
		String info = rt.getInfoString();
		rt.close();
		return info;
	}
	
	/** 
	 * Publishes a Q2PublishTable via synchronous call.
	 * 
	 * @param pt The Q2PublishTable that has had data added to it
	 * @throws Q2PublishException If the data couldn't be added to Q2.
	 */
	public void executePublish(Q2PublishTable pt) throws Q2PublishException {
		conn.checkClosed();
		// Publishing methods need a publishing connection; queries need a non-publishing one.
		checkIsPublishing(true);
		if(pt == null)
			throw new NullPointerException("Q2PublishTable can't be null");
		// A table published asynchronously may not be published or unpublished synchronously.
		if(pt.isSynchronous() == false)
			throw new IllegalStateException("Can't syncronously publish a table " +
					"that is or was published asynchronously");
		
		int status = publish_synchronous(conn.getConnPtr(), pt.getTablePtr());	
		checkStatus(status);
	}
	
	
	/** 
	 * Publishes data asynchronously.  This method immediately returns and 
	 * the data is asynchronously published to the database.
	 * 
	 * @param tmd A metadata object that describes the table to be published.
	 * @param callback A callback that is set up for this table before publishing.
	 * @throws Q2PublishException If the data couldn't be added to Q2.
	 * @throws NullPointerException If tmd or callback are null.
	 */
	public void executePublishAsync(Q2TableMetaData tmd, Q2PublishCallback callback) throws Q2PublishException {
		conn.checkClosed();
		checkIsPublishing(true);
		if(tmd == null || callback == null)
			throw new NullPointerException("Parameters to executePublishAsync can't be null");
		
		// Set up callback object
		callback.setup(tmd, this);
		
		int status = publish(tmd._getName(), tmd.getDescription(), tmd.getColumnPtr(), conn.getConnPtr(), callback.getArgsPtr());
		
		// On failure the callback is taken down again; nonzero codes other than -1 and -2 are not
		// turned into exceptions.
		if(status != 0) {
			callback.takeDown();
			checkStatus(status);
		}
	}
	
	
	/** 
	 * Deletes data from Q2 synchronously.  
	 * Q2PublishTable must have been published synchronously.
	 */
	public void executeUnpublish(Q2PublishTable pt) throws Q2PublishException {
		conn.checkClosed();
		checkIsPublishing(true);
		if(pt == null) 
			throw new NullPointerException("PublishTable can't be null");
		if(pt.isClosed())
			throw new IllegalStateException("PublishTable is closed");
		if(pt.isSynchronous() == false)
			throw new IllegalStateException("Can't syncronously unpublish a table " +
					"that is or was published asynchronously");

		conn.checkClosed();
		int status = unpublish(conn.getConnPtr(), pt.getMetaData().getName());

		checkStatus(status);
	}
	
	/** 
	 * Unpublishes asynchronously.  
	 * @param callback The same Q2PublishCallback used to publish this table.
	 * @throws Q2PublishException Q2 returned an error.
	 */
	public void executeUnpublishAsync(Q2PublishCallback callback) throws Q2PublishException {
		conn.checkClosed();
		checkIsPublishing(true);
		if(callback == null)
			throw new NullPointerException("Q2Callback can't be null");

		String name = callback.getTableMetaData().getName();
		
		// Unpublishes by table name, taken from the callback's metadata.
		int status = unpublish(conn.getConnPtr(), name);
		
		// Clean up callback object.
		callback.takeDown();
		
		checkStatus(status);
	}
	
	/**
	 * @return Connection associated with this Statement.
	 */
	public Q2Connection getConnection() {
		return this.conn;
	}
	
	/** Throws proper Q2PublishException for each bad status. */
	static void checkStatus(int status) throws Q2PublishException {
		switch(status) {
		// Codes not listed here are treated as success.
		case(0): break;
		case(-2): throw new Q2PublishException("User Error");
		case(-1): throw new Q2PublishException("No memory");
		}
	}
	
	/** Checks to see if the conn matches the this.conn that is going to do the publishing */
	void checkIsPublishing(boolean publishing) {
		if(publishing != conn.isPublishing() )
			throw new IllegalStateException("Can only publish " +
					"on publishing connection and can only query on non-publishing connection");
	}
	
	/** 
	 * Submits given sql query for asynchronous execution with the given callback. 
	 * */
	static native int issue_query_async(long connPtr, String sql, long callback_ptr);
	
	private native int unpublish(long connPtr, String name);

	private native int publish_synchronous(long connPtr, long table_ptr);
	
	private native int publish(String name, String description, long columnPtr, long connPtr, long args_ptr);
	
	static native long make_global_ref(Object callback);
	static native void delete_global_ref(long global_ref);
	
}
