/*
 * The v1 database calls: a type code, plus queries and statements run on the database's own
 * connection.
 */
package com.fenvaza.utils.sql;

import java.sql.ResultSet;

/**
 * Il database dello strato v1: ogni istruzione gira sulla connessione del database stesso.
 */
public interface IDatabase {

	public int getDbType();

	/**
	 * @return il ResultSet, o null se l'istruzione fallisce
	 */
	public ResultSet executeQuery(String sql);

	/**
	 * No result is returned and no SQL exception is declared.
	 */
	public void executeNonQuery(String sql);

	public void checkpoint();
}
