/*
 * Extends the persona mapping to User beans, appending username, email, level, cdate and active
 * after the inherited fields and naming the table users. Field ids continue past the parent's, so
 * a name lookup for ids above SHIFT uses this class's array and lower ids go to the parent.
 * fillFields and getFromFields let the parent handle its fields first, then add their own.
 * getByAuth fetches users whose username and password columns match the given values.
 */
package com.fenvaza.utils.user2;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.sql.IDatabase2;

import java.util.Vector;

public class UserAdapter extends PersonaAdapter {

  public UserAdapter(IDatabase2 db) {
    super(db);
  }
  public UserAdapter() {
  }
  public void fillFields(Object obj) {
    boolean fill=obj!=null;
    User o = (User) obj;
    //	Costruisce la struttura per i dati
    if(fields==null || fields.isDirty())
      fields=new FieldSet(Fields.FIELDSCOUNT);

    // The parent adds ids 0 to 3 first; the fields below take ids 4 to 8.
    super.fillFields(obj);
    fields.add(Fields.LEVEL,Field.Type.INTEGER,fill?o.getLevel():null);
    fields.add(Fields.USERNAME, Field.Type.STRING, fill?o.getUsername():null);
    fields.add(Fields.EMAIL, Field.Type.STRING, fill?o.getEmail():null);
    fields.add(Fields.CDATE, Field.Type.DATE, fill?o.getCDate():null);
    // The boolean active flag is stored as the Integer 1 or 0, which getFromFields hands back to
    // setActive.
    fields.add(Fields.ACTIVE, Field.Type.INTEGER, fill?(o.isActive()?new Integer(1):new Integer(0)):null);
  }

  public Object getFromFields (){
    // Fills a fresh User from the current fields.
    return getFromFields(new User());
  }

  public Object getFromFields (Object obj) {
    // The parent fills the persona properties and returns null for a null obj, leaving this
    // method's own null check to stop it.
    super.getFromFields(obj);
    User o = (User)obj;
    if(obj==null)
      return null;
    o.setLevel((Integer) fields.get(Fields.LEVEL).getValue());
    o.setUsername((String) fields.get(Fields.USERNAME).getValue());
    o.setEmail((String) fields.get(Fields.EMAIL).getValue());
    o.setCDate((FormattedDate) fields.get(Fields.CDATE).getValue());
    o.setActive((Integer) fields.get(Fields.ACTIVE).getValue());
    return o;
  }
  private static final String fieldNames[] = {
    "username",
    "email",
    "level",
    "cdate",
    "active"
  };
  private static final String TABLE = "users";

  public String getHttpFieldName(int i){
    // fields beyond the inherited ones index this class's own names
    if(i>Fields.SHIFT)
      return fieldNames[i-Fields.SHIFT-1];
    else
      return super.getHttpFieldName(i);
  }

  public String getTableFieldName(Field f){
    int i=f.getId();
    // For example, CDATE (7) gives index 7-3-1 = 3, "cdate", while ids 0 to 3 resolve in the
    // parent.
    if(i>Fields.SHIFT)
      return fieldNames[i-Fields.SHIFT-1];
    else
      return super.getTableFieldName(f);
  }

  public String getTable() {
    return TABLE;
  }

  public int getFieldsCount(){
    return Fields.FIELDSTOTALCOUNT;
  }

  /**
   * Both values pass through escape before being placed inside quotes in the WHERE clause.
   */
  public Vector getByAuth(String userid, String pwd) throws Exception {
    return getWithWhere(
        fieldNames[Fields.USERNAME-Fields.SHIFT-1]+
        " = '"+escape(userid)+"' AND password = '"+escape(pwd)+"' "
        );
  }

  // doubles single quotes so the value stays inside its SQL literal
  private static String escape(String value){
    return value==null?null:value.replace("'", "''");
  }



  public interface Fields{
    /**
     * SHIFT is 3, so this class's ids run from 4 to 8, and FIELDSTOTALCOUNT is 4+5 = 9.
     */
    public final int SHIFT = PersonaAdapter.Fields.DATANASCITA;
    public final int USERNAME=SHIFT+1;
    public final int EMAIL=SHIFT+2;
    public final int LEVEL=SHIFT+3;
    public final int CDATE=SHIFT+4;
    public final int ACTIVE=SHIFT+5;
    public final int FIELDSCOUNT=5;
    public final int FIELDSTOTALCOUNT=PersonaAdapter.Fields.FIELDSCOUNT+FIELDSCOUNT;
  }
}
