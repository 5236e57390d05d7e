package com.fenvaza.utils.http.exception;

import com.fenvaza.utils.data.Field;

public class RequiredParameterException extends ParameterException {
	
	public RequiredParameterException(String prm) {
		this(prm, null);
	}

	public RequiredParameterException(String prm, Field f) {
		super(prm, f, null);
		// Runs after the ParameterException constructor has set 2, so 1 is the final value.
		type = 1;
	}
}
