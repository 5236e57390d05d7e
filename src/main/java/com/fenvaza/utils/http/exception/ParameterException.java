package com.fenvaza.utils.http.exception;

import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.http.IAdapterException;

/**
 * Parameter generica che adapter contro alle servlet
 * 
 */
public class ParameterException extends IAdapterException {

	/* 
	 * Type
	 * 0/noerror
	 * 1/req
	 * 2./errors
	 */
	int errorCode = 101;
	String paramName = null;
	
	public ParameterException(String prm) {
		// No field and no cause; type still ends up as Type.WRONG_VALUE.
		this (prm, null, null);
	}
	
	public ParameterException(String prm, Field f, Exception e) {
		super(f, e);
		paramName = prm;
		// Assigned after super(f, e), so this value replaces any type the superclass constructor
		// set. Subclasses assign type again after calling this constructor.
		type = Type.WRONG_VALUE;
	}

	/**
	 * @return Returns the errorCode.
	 */
	public int getErrorCode() {
		return errorCode;
	}
	/**
	 * @param errorCode The errorCode to set.
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	/**
	 * @return Returns the paramName.
	 */
	public String getParamName() {
		return paramName;
	}
	/**
	 * @param paramName The paramName to set.
	 */
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
}
