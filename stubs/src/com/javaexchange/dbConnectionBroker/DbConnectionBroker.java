/*
 * Stand-in for the DbConnectionBroker connection pool, which no package registry serves.
 * Written from its callers (MySqlDB, AccessDB, IDatabase2): a small JDBC pool that loads the
 * driver class by name, opens the minimum of connections, hands out connections up to the
 * maximum and reuses those given back. The log file, connection time and debug arguments are
 * taken and not used.
 */
package com.javaexchange.dbConnectionBroker;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbConnectionBroker {

	private final String url, user, password;
	private final int maxConns;
	private final long waitMillis;
	private final List<Connection> free = new ArrayList<Connection>();
	private final List<Connection> all = new ArrayList<Connection>();

	public DbConnectionBroker(String driver, String url, String user, String password,
			int minConns, int maxConns, String logFile, double maxConnTime) throws IOException {
		this(driver, url, user, password, minConns, maxConns, logFile, maxConnTime, false, 60, 0);
	}

	public DbConnectionBroker(String driver, String url, String user, String password,
			int minConns, int maxConns, String logFile, double maxConnTime, boolean logAppend,
			int maxCheckoutSeconds, int debugLevel) throws IOException {
		this.url = url;
		this.user = user;
		this.password = password;
		this.maxConns = maxConns;
		// Here maxCheckoutSeconds only bounds how long getConnection waits, and 0 means no wait;
		// the library instead reclaims connections checked out longer than that, which this class
		// never does.
		this.waitMillis = maxCheckoutSeconds * 1000L;
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new IOException("Driver not found: " + driver, e);
		}
		for (int i = 0; i < minConns; i++) {
			free.add(open());
		}
	}

	private Connection open() throws IOException {
		try {
			Connection c = DriverManager.getConnection(url, user, password);
			all.add(c);
			return c;
		} catch (SQLException e) {
			destroy();
			throw new IOException(e);
		}
	}

	/**
	 * A free connection, a new one while fewer than the maximum are open, or the first one given
	 * back within maxCheckoutSeconds; null when none comes back in that time.
	 */
	public synchronized Connection getConnection() throws IOException {
		long end = System.currentTimeMillis() + waitMillis;
		while (free.isEmpty() && all.size() >= maxConns) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) return null;
			try {
				wait(left);
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (!free.isEmpty()) return free.remove(free.size() - 1);
		return open();
	}

	public synchronized void freeConnection(Connection conn) {
		if (conn != null && all.contains(conn) && !free.contains(conn)) {
			free.add(conn);
			notifyAll();
		}
	}

	/**
	 * Closes every connection of the pool.
	 */
	public synchronized void destroy() {
		for (Connection c : all) {
			try {
				c.close();
			} catch (SQLException e) {
				// already closed
			}
		}
		all.clear();
		free.clear();
		notifyAll();
	}
}
