/*
 * Declares building a FieldSet from arguments and getting an object back.
 */
package com.fenvaza.utils.data;

public interface IAdapter 
{
	public FieldSet getFields(Object args);
	public Object getFromFields();
	public Object getFromFields(Object args);
	public FieldSet getFields(Object args,boolean forcefill);
}
