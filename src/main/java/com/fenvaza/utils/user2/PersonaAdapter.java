/*
 * Maps Persona beans to a FieldSet of four fields (id, nome, cognome, datanascita) and back, for
 * subclasses that append further fields. fillFields builds the fields from a bean, and
 * getFromFields copies them into a bean, so fillFields must run first. One name array serves as
 * both the HTTP and the table name for each field id.
 */
package com.fenvaza.utils.user2;

import com.fenvaza.utils.common.BeanAdapter2;
import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.sql.IDatabase2;

public abstract class PersonaAdapter extends BeanAdapter2{
  public PersonaAdapter(IDatabase2 db) {
    super(db);
  }
  public PersonaAdapter() {
  }

  /**
   * The FieldSet is rebuilt only when absent or dirty, sized by getFieldsCount() so a subclass
   * that overrides it has room for its own fields.
   */
  public void fillFields(Object obj) {
    boolean fill=obj!=null;
    Persona o = (Persona) obj;

    //	Costruisce la struttura per i dati
    if(fields==null || fields.isDirty())
      fields=new FieldSet(this.getFieldsCount());

    // A null obj still builds all four fields, only with null values; ID is also marked mandatory.
    fields.add(Fields.ID,Field.Type.INTEGER,fill?o.getId():null,true);
    fields.get(Fields.ID).setMandatory(true);
    fields.add(Fields.NOME, Field.Type.STRING, fill?o.getNome():null);
    fields.add(Fields.COGNOME, Field.Type.STRING, fill?o.getCognome():null);
    fields.add(Fields.DATANASCITA, Field.Type.DATE, fill?o.getDataNascita():null);
  }


  public abstract Object getFromFields();

  /**
   * Returns null for a null obj without reading fields; otherwise overwrites the bean's persona
   * properties with the current field values.
   */
  public Object getFromFields(Object obj) {
    Persona o = (Persona) obj;
    if (obj == null)
      return null;

    o.setId((Integer) fields.get(Fields.ID).
                        getValue());
    o.setNome((String) fields.get(Fields.NOME).
                              getValue());
    o.setCognome((String) fields.get(Fields.COGNOME).
                          getValue());
    o.setDataNascita((FormattedDate) fields.get(Fields.DATANASCITA).
        getValue());
    return o;
  }

    /**
     * Indexed by field id, so the order must match the Fields constants.
     */
    private static final String fieldNames[] = {
    "id",
    "nome",
    "cognome",
    "datanascita"
    };

    public String getHttpFieldName(int i){
      return fieldNames[i];
    }
    public String getTableFieldName(Field f){
      int i=f.getId();
      return fieldNames[i];
    }

  public interface Fields {
    public final int ID = 0;
    public final int NOME = 1;
    public final int COGNOME = 2;
    public final int DATANASCITA = 3;
    /**
     * Four fields, ids 0 to 3; subclasses number theirs from here on.
     */
    public final int FIELDSCOUNT = DATANASCITA+1;
  }

}
