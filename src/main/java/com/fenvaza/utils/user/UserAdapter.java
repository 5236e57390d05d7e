/*
 * Extends the person mapping to the users table with username, email, level, cdate and active at
 * ids 4 to 8. getFields lets the parent build ids 0 to 3, then appends the rest. Because the
 * parent sizes the set with this class's getFieldsCount(), the set has 9 slots.
 */
package com.fenvaza.utils.user;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.sql.IDatabase;

public class UserAdapter extends PersonaAdapter {

	public UserAdapter(IDatabase db) {
		super(db);
	}

	public UserAdapter() {
	}

	public interface Fields {
		/**
		 * Ids above SHIFT (3) are looked up here at index id - SHIFT - 1, so LEVEL (6) maps to
		 * fieldNames[2], which is level; lower ids go to PersonaAdapter.
		 */
		public static final int SHIFT = PersonaAdapter.Fields.FIELDSCOUNT - 1;
		public static final int USERNAME = 4;
		public static final int EMAIL = 5;
		public static final int LEVEL = 6;
		public static final int CDATE = 7;
		public static final int ACTIVE = 8;
		public static final int FIELDSCOUNT = 5;
		public static final int FIELDSTOTALCOUNT = 9;

	}

	public FieldSet getFields(Object obj, boolean forcefill) {
		boolean fill = obj != null;
		if (fields == null || fields.isDirty() || forcefill) {
			User o = (User) obj;
			fields = super.getFields(obj, forcefill);
			fields.add(Fields.LEVEL, Field.Type.INTEGER, fill ? o.getLevel() : null);
			fields.add(Fields.USERNAME, Field.Type.STRING, fill ? o.getUsername() : null);
			fields.add(Fields.EMAIL, Field.Type.STRING, fill ? o.getEmail() : null);
			fields.add(Fields.CDATE, Field.Type.DATE, fill ? o.getCDate() : null);
			// active is stored as Integer 1 or 0, matching the Integer cast used when it is read
			// back in getFromFields.
			fields.add(Fields.ACTIVE, Field.Type.INTEGER, fill ? (o.isActive() ? new Integer(1) : new Integer(0)) : null);
		}
		return fields;
	}

	public Object getFromFields() {
		return this.getFromFields(new User());
	}

	/**
	 * The parent fills the person fields first, and a null obj returns null.
	 */
	public Object getFromFields(Object obj) {
		super.getFromFields(obj);
		User o = (User) obj;
		if (obj == null)
			return null;
		o.setLevel((Integer) fields.get(Fields.LEVEL).getValue());
		o.setUsername((String) fields.get(Fields.USERNAME).getValue());
		o.setEmail((String) fields.get(Fields.EMAIL).getValue());
		o.setCDate((FormattedDate) fields.get(Fields.CDATE).getValue());
		o.setActive((Integer) fields.get(Fields.ACTIVE).getValue());
		return o;
	}

	private static final String[] fieldNames = { "username", "email", "level", "cdate", "active" };

	public String getHttpFieldName(int field) {
		if (field > Fields.SHIFT)
			return fieldNames[field - Fields.SHIFT - 1];
		else
			return super.getHttpFieldName(field);
	}

	public String getTableFieldName(Field f) {
		int field = f.getId();
		if (field > Fields.SHIFT)
			return fieldNames[field - Fields.SHIFT - 1];
		else
			return super.getTableFieldName(f);
	}

	private static final String TABLE = "users";

	public String getTable() {
		return TABLE;
	}

	public int getFieldsCount() {
		return Fields.FIELDSTOTALCOUNT;
	}

}
