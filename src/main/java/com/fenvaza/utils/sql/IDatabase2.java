/*
 * Base of the v2 databases. Connections come from a pool that a subclass builds in getBroker. The
 * pool is made on the first getConnection, and end() drops it so that the next getConnection
 * builds a new one. Transactions are bracketed on a caller-held connection: startTransaction, then
 * commit or rollback.
 */
package com.fenvaza.utils.sql;

import com.javaexchange.dbConnectionBroker.DbConnectionBroker;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base dei database dello strato v2: le connessioni vengono dal pool dato da getBroker(),
 * creato una sola volta.
 */
public abstract class IDatabase2 {

	/**
	 * Stays null until the first getConnection, and goes back to null after end().
	 */
	private DbConnectionBroker broker = null;

	public abstract int getDbType();

	public abstract DbConnectionBroker getBroker() throws IOException;

	public abstract String getIdentitySql();

	/**
	 * Synchronized, so two threads cannot each build a pool.
	 */
	public synchronized Connection getConnection() throws IOException {
		if (broker == null) {
			broker = getBroker();
		}
		return broker.getConnection();
	}

	public void freeConnection(Connection conn) {
		// A connection handed back after end() goes to no pool.
		if (broker != null) {
			broker.freeConnection(conn);
		}
	}

	/**
	 * Chiude le connessioni del pool.
	 */
	public synchronized void end() throws Exception {
		if (broker != null) {
			broker.destroy();
			broker = null;
		}
	}

	public void shutdown() throws Exception {
		end();
	}

	public void startTransaction(Connection conn) throws Exception {
		conn.setAutoCommit(false);
	}

	public void commit(Connection conn) throws Exception {
		conn.commit();
		// Auto-commit is switched back on so that the pooled connection serves later callers as
		// usual.
		conn.setAutoCommit(true);
	}

	public void rollback(Connection conn) {
		try {
			conn.rollback();
			conn.setAutoCommit(true);
		} catch (Exception e) {
			// A failed rollback is only printed, so the caller is never told about it.
			e.printStackTrace();
		}
	}

	/**
	 * Non fa nulla, salvo dove il database lo richiede.
	 */
	public void checkpoint(Connection conn) {
	}

	/**
	 * @return il ResultSet, o null se l'istruzione fallisce
	 */
	public ResultSet executeQuery(String sql, Connection conn) {
		try {
			// The Statement stays open because closing it would also close the ResultSet being
			// returned.
			return conn.createStatement().executeQuery(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void executeNonQuery(String sql, Connection conn) {
		try {
			Statement s = conn.createStatement();
			s.execute(sql);
			s.close();
		} catch (SQLException e) {
			// A failing statement is only printed; nothing reaches the caller.
			e.printStackTrace();
		}
	}
}
