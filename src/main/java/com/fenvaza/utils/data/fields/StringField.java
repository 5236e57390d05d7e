/*
 * A text field: setValue(String) trims non-empty input, while null or empty input stores null with
 * wasNull set; getValue casts the stored value to String.
 */
package com.fenvaza.utils.data.fields;

import com.fenvaza.utils.http.IAdapterException;

public class StringField extends AField {
	public String getValue() {
		return (String)value;
	}

	public String toString() {
		if (value != null) {
			return value.toString();
		}

		return null;
	}

	public void setValue(String val) throws FieldException {
		if(val != null && val.length() > 0) {
			value = val.trim();

			setWasNull(false);
		} else {
			value = null;

			setWasNull(true);
		}
	}

	public void check() throws IAdapterException {

	}
}
