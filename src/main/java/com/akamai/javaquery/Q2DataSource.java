package com.akamai.javaquery;

import com.akamai.javaquery.enums.Q2ConnType;
import com.akamai.javaquery.exceptions.Q2ConnectionException;
import com.akamai.javaquery.sqlWrappers.DataSourceWrapper;

import java.net.InetAddress;
import java.util.EnumSet;

/**
 * The Q2DataSource object represents the data source object which connects to
 * the Q2 database. By default, Q2DataSource connects to the local Q2 database.
 * You can use the constructor with parameters to connect to a remote q2sql
 * instance.
 * 
 * This object is used to create a Q2Connection object which in turn is used
 * to create the Q2Statement objects.
 * 
 */
public final class Q2DataSource extends DataSourceWrapper {
	
	static {
		// Loaded once per class load, before any Q2Connection native method can run.
		System.loadLibrary("javaquery");
	}

	/**
	 * Passed unchanged to the native init(); this class does not check it for null, but
	 * Q2Connection rejects null.
	 */
	private String serverName;

	/**
	 * Creates a Q2DataSource object for remote connections.
	 * 
	 * @param serverName
	 *            the server to connect to, passed on to the native library
	 */
	public Q2DataSource(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Creates a Q2DataSource object for local connections.
	 */
	public Q2DataSource() {
		// With no argument, connections go to the local instance.
		this("localhost");
	}

	/**
	 * Creates a Q2DataSource object for remote connections, where the server is
	 * specified with a netAddr argument.
	 * 
	 * @param netAddr
	 *            the InetAddress object representing the server
	 */
	public Q2DataSource(InetAddress netAddr) {
		// Keeps only the numeric address text, so no host name lookup is needed at connect time.
		this(netAddr.getHostAddress());
	}

	/**
	 * Creates a Q2Connection object from the data source which connects to the
	 * specified server.
	 * 
	 * @param identifier
	 *            An identifier for the connection.
	 * @throws Q2ConnectionException Thrown if the connection attempt fails
	 */
	public Q2Connection getConnection(String identifier)
			throws Q2ConnectionException {
		// An empty flag set makes a plain connection that is not publishing.
		return getConnection(identifier, EnumSet.noneOf(Q2ConnType.class));
	}

	/**
	 * Creates a Q2Connection object from the data source which connects to the
	 * specified server.
	 * 
	 * @param identifier
	 *            An identifier for the connection.
	 * @param enums
	 *            enum flags based on connection type
	 * @throws Q2ConnectionException Thrown if the connection attempt fails
	 */
	public Q2Connection getConnection(String identifier, EnumSet<Q2ConnType> enums)
			throws Q2ConnectionException {
		// Each call opens a separate native connection, and the caller must close it.
		return new Q2Connection(identifier, serverName, enums);
	}

}
