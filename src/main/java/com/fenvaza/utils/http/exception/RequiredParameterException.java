package com.fenvaza.utils.http.exception;

import com.fenvaza.utils.data.Field;

public class RequiredParameterException extends ParameterException {
	
	public RequiredParameterException(String prm) {
		this(prm, null);
	}

	public RequiredParameterException(String prm, Field f) {
		super(prm, f, null);
		// Runs after the ParameterException constructor has set WRONG_VALUE, so MANDATORY wins.
		type = Type.MANDATORY;
	}
}
