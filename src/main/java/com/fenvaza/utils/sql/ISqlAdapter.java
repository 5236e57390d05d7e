/*
 * Contract for a table-backed adapter: it names its table, maps a model Field to its column name,
 * fills itself from one ResultSet row, and inserts a model, returning what the insert yields.
 */
package com.fenvaza.utils.sql;

import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.http.IAdapterException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface ISqlAdapter {
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.IAdapter#fillFromResultSet(java.sql.ResultSet)
	 */
	public abstract void fillFromResultSet(ResultSet rs) throws IAdapterException, SQLException;
	
	/**
	 * Assegna al nome di tabella quello del modello.
	 * @param field
	 * @return
	 */
	public abstract String getTableFieldName(Field field);

	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DBAdapter#getTable()
	 */
	public abstract String getTable();

	public abstract Object create(Object model) throws IOException, SQLException;

}
