/*
 * A field holding one value together with its metadata: an id, a type code from Type, key,
 * mandatory, compressed and dirty flags, and one name per channel in fieldnames. wasNull tracks
 * whether the last assignment left the field empty. setValue(Object) stores any value as it is.
 * The deprecated setValue(String) parses text according to type, and subclasses override it for
 * their fixed type. check() is an empty validation hook that subclasses may override.
 */
package com.fenvaza.utils.data.fields;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.http.IAdapterException;

public abstract class AField {

	/**
	 * Index constants for fieldnames plus date-format patterns; NAMES_COUNT sizes the fieldnames
	 * array, so any new name index must stay below it.
	 */
	public interface Cost {
		final static int NAME_DB = 0;
		final static int NAME_HTTP = 1;

		final static int NAMES_COUNT = 2;

		final static String DATEFORMAT = "yyyyMMdd";
		final static String DATEFORMAT_DASHED = "yyyy-MM-dd";
		final static String DATETIMEFORMAT = DATEFORMAT + " HH:mm:ss";
		final static String DATETIMEFORMAT_DASHED = DATEFORMAT_DASHED + " HH:mm:ss";
	}

	/**
	 * Codes stored in type; setValue(String) has no case for NULL or STRING, so both fall to its
	 * default branch, which trims the text.
	 */
	public interface Type {
		final static int NULL = -1;
		final static int STRING = 0;
		final static int INTEGER = 1;
		final static int LONG = 2;
		final static int DOUBLE = 3;
		final static int FLOAT = 4;
		final static int BOOLEAN = 8;
		final static int DATE = 9;
	}

	protected int id = -1;
	protected Object value = null;
	/**
	 * Boxed, and stays null until setType is called.
	 */
	protected Integer type = null;
	protected boolean key = false;
	protected boolean wasNull = false;
	protected boolean isMandatory = false;
	protected boolean isCompressed = false;
	protected boolean dirty = false;

	/**
	 * Holds one name per channel, indexed by Cost.NAME_DB (0) and Cost.NAME_HTTP (1); any other
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	protected String[] fieldnames = new String[Cost.NAMES_COUNT];

	public String getFieldname(int idx) {
		return fieldnames[idx];
	}

	public void setFieldnames(String name, int idx) {
		fieldnames[idx] = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean value) {
		key = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		if (value != null) {
			return value.toString();
		}
		return null;
	}

	/**
	 * A non-null value clears wasNull, but a null leaves the flag as it was.
	 */
	public void setValue(Object val) {
		value = val;
		if(val != null)
			this.wasNull = false;
	}

	public boolean wasNull() {
		return wasNull;
	}

	public void setWasNull(boolean wasNull) {
		this.wasNull = wasNull;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isCompressed() {
		return isCompressed;
	}

	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}

	/**
	 * Null or "" sets value to null and wasNull to true. Otherwise the text is parsed by the case
	 * for type, and any parse failure is wrapped in a FieldException. A DATE that FormattedDate
	 * rejects is the exception: it becomes null with wasNull set and no throw.
	 */
	@Deprecated
	public void setValue(String val) throws FieldException {
		if(val != null && val.length() > 0) {
			try {
				switch(type) {
				case Type.INTEGER:
					value = new Integer(val);

					break;
				case Type.LONG:
					value = new Long(val);

					break;
				case Type.DOUBLE:
					// Picks the decimal separator. "1.234,5" -> 1234.5, "1,234.5" -> 1234.5, "3,5"
					// -> 3.5, "1.234.567" -> 1234567, "1,234,567" -> 1234567.
					int firstComma = val.indexOf(',');
					int lastComma = val.lastIndexOf(',');
					int lastDot = val.lastIndexOf('.');

					// Trace for "1,234.5": firstComma=1, lastComma=1, lastDot=5. The first test
					// fails because 1>5 is false and indexOf('.')=5 is not below 5. The second
					// fails because 1>=5 is false. The else branch strips the commas, giving
					// "1234.5".
					if((firstComma > lastDot && firstComma == lastComma) || val.indexOf('.') < lastDot) {
						value = new Double(val.replaceAll("\\.", "").replace(",", "."));
					}
					else if(firstComma == lastComma && lastComma >= lastDot)
						value = new Double(val.replace(",", "."));
					else
						value = new Double(val.replace(",", ""));

					break;
				case Type.FLOAT:
					value = new Float(val);

					break;
				case Type.BOOLEAN:
					value = new Boolean(val);

					break;
				case Type.DATE:
					try {
						value = new FormattedDate(val);

					} catch(Exception e) {
						value = null;

						setWasNull(true);
					}

					break;
				default:
					// Only this branch trims; the Integer and Long constructors get the raw text,
					// so " 5" fails as INTEGER.
					value = val.trim();
				}

				// Here value can be null only after a failed DATE, which keeps the wasNull set in
				// that branch.
				if(value != null)
					setWasNull(false);
			} catch (Exception e) {
				throw new FieldException(null, this, e);
			}


		} else {
			value = null;

			setWasNull(true);
		}
	}

	/**
	 * Boxes the number and delegates to setValue(Object), so no parsing happens and wasNull is
	 * cleared.
	 */
	public void setValue(int val) throws Exception {
		setValue(new Integer(val));
	}

	public void setValue(double val) throws Exception {
		setValue(new Double(val));
	}

	public void check() throws IAdapterException {

	}
}
