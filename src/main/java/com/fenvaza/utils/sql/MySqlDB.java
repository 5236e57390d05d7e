/*
 * MySQL configuration that supplies a pooled DbConnectionBroker, built from host, database and
 * credentials, instead of a single connection. Transactions act on whatever connection the caller
 * passes in, checkpoint does nothing, and the identity statement is LAST_INSERT_ID.
 */
package com.fenvaza.utils.sql;

import com.javaexchange.dbConnectionBroker.DbConnectionBroker;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

public class MySqlDB extends IDatabase2 {
	
	private String host = null;
	private String database = null;
	private String username = "";
	private String password = "";
	/**
	 * Pool sizes passed to the broker. The six-argument constructor keeps these defaults when its
	 * string arguments are null, and throws NumberFormatException when they are not numeric.
	 */
	private int minConnections = 1;
	private int maxConnections = 5;
	private String connectionLogFile = "DbConnectionBroker.log";
	/**
	 * Appended right after the password parameter, so it must begin with "&".
	 */
	private String otherArguments = "&explainSlowQueries=true&logSlowQueries=true";

	public MySqlDB(String host) {
		this.host = host;
	}
	
	public MySqlDB(String host, String database, String user, String pwd, String minConn, String maxConn) {
		this.host = host;
		this.database = database;
		username = user;
		password = pwd;
		
		if (minConn != null) {
			minConnections = Integer.parseInt(minConn);
		}
		if (maxConn != null) {
			maxConnections = Integer.parseInt(maxConn);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager#getDbType()
	 */
	@Override
	public int getDbType() {
		return 3;
	}

	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.IDatabase#getBroker()
	 */
	@Override
	public DbConnectionBroker getBroker() throws IOException {
		// A new DbConnectionBroker is constructed on every call. User and password are URL-encoded
		// into the query string and are also passed as separate arguments.
		return new DbConnectionBroker("com.mysql.jdbc.Driver",
			"jdbc:mysql://"+host+"/"+database+"?user="+URLEncoder.encode(username, StandardCharsets.UTF_8)
				+"&password="+URLEncoder.encode(password, StandardCharsets.UTF_8) + otherArguments,
			username,
			password,
			minConnections,
			maxConnections,
			connectionLogFile,
			1.0,
			false,
			60,
			0);
	}

	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager2#startTransaction(java.sql.Connection)
	 */
	@Override
	public void startTransaction(Connection dbConn) throws Exception {
		dbConn.setAutoCommit(false);
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager2#commit(java.sql.Connection)
	 */
	@Override
	public void commit(Connection dbConn) throws Exception {
		// After the commit, auto-commit is restored, so later statements on the same connection
		// commit individually again.
		dbConn.commit();
		dbConn.setAutoCommit(true);
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager2#rollback(java.sql.Connection)
	 */
	@Override
	public void rollback(Connection dbConn) {
		// Errors are printed and swallowed; if rollback itself throws, auto-commit is left off.
		try {
			dbConn.rollback();
			dbConn.setAutoCommit(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager2#checkpoint()
	 */
	public void checkpoint() {
		// Non viene usato
	}
	
    private static final String IDENTITYSQL = "SELECT LAST_INSERT_ID()";
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager#getIdentitySql()
	 */
	@Override
	public String getIdentitySql() {
		return IDENTITYSQL;
	}

}
