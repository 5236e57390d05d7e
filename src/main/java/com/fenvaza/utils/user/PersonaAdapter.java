/*
 * Maps Persona objects to a four-field set (id, nome, cognome, datanascita) and back. Column and
 * HTTP names come from one array indexed by field id. getFields builds the cached set,
 * getFromFields copies its values onto an object, and subclasses add fields and supply that
 * object.
 */
package com.fenvaza.utils.user;

import com.fenvaza.utils.common.BeanAdapter;
import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.sql.IDatabase;

abstract public class PersonaAdapter extends BeanAdapter {

	
	public PersonaAdapter(IDatabase db) {
		super(db);
	}
	
	public PersonaAdapter() {
	}




	/**
	 * The set is rebuilt only when none exists, it is dirty or forcefill is set; values come from
	 * obj when it is non-null, otherwise all are null. The set is sized by getFieldsCount(), so a
	 * subclass can reserve slots for its own fields.
	 */
	public FieldSet getFields(Object obj, boolean forcefill) {
		boolean fill = obj != null;
		if (fields == null || fields.isDirty() || forcefill) {
			Persona o = (Persona) obj;
			fields = new FieldSet(getFieldsCount());
			fields.add(Fields.ID, Field.Type.INTEGER, fill ? o.getId() : null, true);
			fields.get(Fields.ID).setMandatory(true);
			fields.add(Fields.NOME, Field.Type.STRING, fill ? o.getNome(): null);
			fields.add(Fields.COGNOME, Field.Type.STRING, fill ? o.getCognome(): null);
			fields.add(Fields.DATANASCITA, Field.Type.DATE, fill ? o.getDataNascita(): null);
		}
		return fields;
	}

	abstract public Object getFromFields();

	public Object getFromFields(Object obj) {
		Persona o = (Persona) obj;
		if (obj == null)
			return null;
		o.setId((Integer)fields.get(Fields.ID).getValue());
		o.setNome((String)fields.get(Fields.NOME).getValue());
		o.setCognome((String)fields.get(Fields.COGNOME).getValue());
		o.setDataNascita((FormattedDate)fields.get(Fields.DATANASCITA).getValue());
		return o;
	}


	




	private static final String [] fieldNames = 
		{ "id", "nome", "cognome", "datanascita"};
	
	public String getHttpFieldName(int field) {
		return fieldNames[field];
	}

	public String getTableFieldName(Field f) { 
		return fieldNames[f.getId()];
	}


	public interface Fields {
		public static final int ID = 0;
		public static final int NOME = 1;
		public static final int COGNOME = 2;
		public static final int DATANASCITA = 3;
		public static final int FIELDSCOUNT = 4;
	}

}
