/*
 * Maps Localita beans to the localita table and to HTTP parameters of the same names. getFields
 * builds a six-field set from a bean, or an all-null set when given none, and getFromFields copies
 * the values back into a bean, so both must stay in step with the Fields positions and fieldNames.
 */
package com.fenvaza.utils.common;

import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.sql.IDatabase;

public class LocalitaAdapter extends BeanAdapter {

	public LocalitaAdapter(IDatabase db) {
		super(db);
	}

	@Override
	public FieldSet getFields(Object obj, boolean forcefill) {
		// Without a bean every field starts null; with one, its current properties become the
		// values.
		boolean fill=(obj!=null);
		if (fields==null || fields.isDirty() || forcefill) {
			Localita o= (Localita) obj;
			
			//fields
			fields=new FieldSet(Fields.FIELDSCOUNT);
			fields.add(Fields.ID,Field.Type.INTEGER,(fill? o.getId():null) ,true);
			fields.get(Fields.ID).setMandatory(true);
			fields.add(Fields.NOME,Field.Type.STRING,(fill? o.getNome():null));
			fields.add(Fields.PROVINCIA,Field.Type.STRING,(fill? o.getProvincia():null));
			fields.add(Fields.ALTITUDINE,Field.Type.INTEGER,(fill? o.getAltitudine():null));
			fields.add(Fields.LONGITUDINE,Field.Type.DOUBLE,(fill? o.getLongitudine():null));
			fields.add(Fields.LATITUDINE,Field.Type.DOUBLE,(fill? o.getLatitudine():null));
		}
		return fields;
	}

	public Object getFromFields() {
		return getFromFields(new Localita());
	}
	
	/**
	 * Reads the cached fields directly, so getFields must have built them; each value is cast to
	 * the class matching its declared type, Integer, String or Double, as listed in getFields.
	 */
	public Object getFromFields(Object obj) {
		Localita o=(Localita) obj;
		if (obj==null) return null;
		o.setId((Integer)     fields.get(Fields.ID).getValue());
		o.setNome((String)    fields.get(Fields.NOME).getValue());
		o.setProvincia((String) fields.get(Fields.PROVINCIA).getValue());
		o.setAltitudine((Integer)  fields.get(Fields.ALTITUDINE).getValue());
		o.setLongitudine((Double) fields.get(Fields.LONGITUDINE).getValue());
		o.setLatitudine((Double)  fields.get(Fields.LATITUDINE).getValue());
		return o;
	}
	
	/**
	 * Each constant is both a position in the field set and an index into fieldNames; FIELDSCOUNT
	 * sizes the set.
	 */
	public interface Fields {
		public static final int ID= 0;
		public static final int NOME=1;
		public static final int PROVINCIA=2;
		public static final int ALTITUDINE=3;
		public static final int LONGITUDINE=4;
		public static final int LATITUDINE=5;
		public static final int FIELDSCOUNT=6;
	}

	private static final String[] fieldNames={"id", "nome", "provincia", "altitudine", "longitudine", "latitudine"};
	public String getHttpFieldName(int field) {
		return fieldNames[field];
	} 
	public String getTableFieldName(Field f) {
		return fieldNames[f.getId()];
	}
	
	private static final String TABLE="localita";
	@Override
	public String getTable() {
		return TABLE;
	}

	@Override
	public int getFieldsCount() {
		return Fields.FIELDSCOUNT;
	}
}
