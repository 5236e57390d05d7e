/*
 * A field meant for FormattedDate values. Its setValue(String) parses the text, and null, empty or
 * unparsable input leaves the value null with wasNull set instead of throwing. getValue casts the
 * inherited value, so a non-date stored through setValue(Object) fails there with
 * ClassCastException.
 */
package com.fenvaza.utils.data.fields;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.http.IAdapterException;

public class DateField extends AField {
	public interface Cost {
		final static int NAME_DB = 0;
		final static int NAME_HTTP = 1;

		final static int NAMES_COUNT = 2;

		final static String DATEFORMAT = "yyyyMMdd";
		final static String DATEFORMAT_DASHED = "yyyy-MM-dd";
		final static String DATETIMEFORMAT = DATEFORMAT + " HH:mm:ss";
		final static String DATETIMEFORMAT_DASHED = DATEFORMAT_DASHED + " HH:mm:ss";
	}

	public FormattedDate getValue() {
		return (FormattedDate)value;
	}

	public String toString() {
		if (value != null) {
			return value.toString();
		}

		return null;
	}

	/**
	 * Although FieldException is declared, a parse failure is swallowed here.
	 */
	public void setValue(String val) throws FieldException {
		if(val != null && val.length() > 0) {
			try {
				value = new FormattedDate(val);

				setWasNull(false);
			} catch(Exception e) {
				value = null;

				setWasNull(true);
			}
		} else {
			value = null;

			setWasNull(true);
		}
	}

	public void check() throws IAdapterException {

	}
}
