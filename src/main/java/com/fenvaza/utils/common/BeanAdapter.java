/*
 * Copies values into the adapter's field set from two sources: an HTTP request or the current row
 * of a JDBC result set. Both fill methods walk getFields() in order, set each field from the
 * source under the name the subclass maps for it, and run that field's check right after setting
 * it.
 */
package com.fenvaza.utils.common;

import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.http.IAdapterException;
import com.fenvaza.utils.http.IHttpAdapter;
import com.fenvaza.utils.sql.IDatabase;
import com.fenvaza.utils.sql.SQLAdapter;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

public abstract class BeanAdapter extends SQLAdapter implements IHttpAdapter {

	public BeanAdapter(IDatabase db) {
		super(db);
		this.db=db;
	}

	public BeanAdapter() {
		super();
	}

	public FieldSet getFields() {
		return getFields(null,false);
	}
	
	public FieldSet getFields(Object o) {
		return getFields(o,false);
	}

	public void fillFromRequest(HttpServletRequest r) throws IAdapterException {
		Field f=null;
		Field[] list=getFields().getFields();
		for (int i = 0; i < list.length; i++) {
		      f=list[i];
		      // An absent parameter comes back null, so every field is overwritten, null included.
		      f.setValue(r.getParameter(getHttpFieldName(f.getId())));
		      f.check();
		}		
	}

	@Deprecated
	public void fillFromResultSet(ResultSet r) throws IAdapterException,
			SQLException {
		Field f=null;
		Field[] list=getFields().getFields();
		for (int i = 0; i < list.length; i++) {
		      f=list[i];
		      f.setValue(r.getObject( getTableFieldName(f) ));
		      f.check();
		}		
	}

}
