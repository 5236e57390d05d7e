/*
 * Reports a failed field conversion as a ParameterException, passing along the parameter name and
 * the cause.
 */
package com.fenvaza.utils.data.fields;

import com.fenvaza.utils.http.exception.ParameterException;

/**
 * Errore di conversione del valore di un AField.
 */
public class FieldException extends ParameterException {

	public FieldException(String prm, AField f, Exception e) {
		super(prm, null, e);
	}
}
