package com.fenvaza.utils.sql;

import com.javaexchange.dbConnectionBroker.DbConnectionBroker;

import java.io.IOException;

public class AccessDB extends IDatabase2 {

	/** Just a simple class to make a JDBC connection for use by a servlet. */
	
	private String connectionLogFile;
	private String filename= null;
	private String user = "";
	/**
	 * user and pwd stay empty when the single-argument constructor is used.
	 */
	private String pwd = "";
	
	public AccessDB(String f) {
		super();
		connectionLogFile = "DbConnectionBroker_ACCESSDB.log";
		filename = f;
	}
	
	public AccessDB(String f, String u, String p) {
		super();
		connectionLogFile = "DbConnectionBroker_ACCESSDB.log";
		filename = f;
		user = u;
		pwd=p;
	}
	
	public int getDbType() {
		return 2;
	}
	
	@Override
	public DbConnectionBroker getBroker() throws IOException {
		// The pool is fixed at one connection (minimum and maximum both 1), so every caller of
		// this broker shares that single connection.
		return new DbConnectionBroker
          ("sun.jdbc.odbc.JdbcOdbcDriver", // ms jdbc/odbc bridge
    		"jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="+filename,  // connection URL
    		user,                 // user name
           pwd,             // password
           1,                   // minimum number of connections
           1,                   // maximum number of connections
           connectionLogFile,
           1.0);
	}

	public String getIdentitySql() {
		// Empty string: this database type has no identity query.
		return "";
	}

}
