/*
 * A user-level exception for field adaptation errors that may carry the failing Field. type holds
 * a Type code, MANDATORY or WRONG_VALUE, and is protected so subclasses can set it; otherwise it
 * stays 0.
 */
package com.fenvaza.utils.http;

import com.fenvaza.utils.common.UserException;
import com.fenvaza.utils.data.Field;

public abstract class IAdapterException extends UserException {
	public interface Type {
		final static int MANDATORY = 1;
		final static int WRONG_VALUE = 2;
	}

	protected int type = 0;

	private Field field = null;

	public IAdapterException(Exception cause) {
		super(cause);
	}

	public IAdapterException(Field field, Exception cause) {
		super(cause);

		this.field = field;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public int getType() {
		return type;
	}
}
