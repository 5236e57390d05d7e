package com.fenvaza.utils.data;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.http.IAdapterException;
import com.fenvaza.utils.http.exception.ParameterException;
import com.fenvaza.utils.http.exception.RequiredParameterException;

public class Field {

    public interface FieldAlignement {
        public static final int	CENTER				= 0;
        public static final int LEFT 				= 2;
        public static final int RIGHT 				= 4;

    }

    public interface Cost {
        static public final int NAME_DB 			= 0;
        static public final int NAME_HTTP 			= 1;
        static public final int NAMES_COUNT 		= 2;
        static public final String DATEFORMAT = "yyyyMMdd";				// Output format for dates
        static public final String DATETIMEFORMAT = "yyyyMMdd HH:mm:ss";		//Output format for dates AND times	
        static public final String DATEFORMAT_DASHED = "yyyy-MM-dd";			// Input format for dates (containing dashes)
        static public final String DATETIMEFORMAT_DASHED = "yyyy-MM-dd HH:mm:ss";	//Input format for dates AND times
    }

    public interface Type {
        public static final int    NULL        = -1;
        public static final int    STRING     	= 0;
        public static final int    INTEGER     = 1;
        public static final int    LONG        = 2;
        public static final int    DOUBLE      = 3;
        public static final int    FLOAT  		= 4;
        public static final int    BOOLEAN     = 8;	// BOOLEAN type
        public static final int    DATE 		= 9;	//DATE type
    }

    //-------------------------------+
    //	M E M B E R S          	  	|
    //-------------------------------+
    private int id				= -1;
    private Object value 		= null;				// Valore del campo nel record
    private int type = -1;							// Tipo del campo nel record
    private boolean key			= false;			// Indica se è la key
    private boolean isFK        = false;            // Indica se è un foreign key
    /**
     * Starts false, so a field that was never assigned passes check(); only a null or empty
     * assignment sets it.
     */
    private boolean wasNull		= false;			// Indica se il valore è null
    private boolean isMandatory	= false;			// Indica se è obbligatoria
    private boolean isCompressed = false;			// Indica se è compresso
    private boolean dirty 		= false;			// Indica se il campo è stato modificato

    //[[LABELS
    private String columnLabel = null; 			// Etichetta del campo ("gridview")
    private String editorLabel = null; 			// Etichetta del campo ("editor")
    private String detailLabel = null; 			// Etichetta del campo ("details")
    //LABELS]]

    //[[FIELD/COLUMN NAMES
    private String[] fieldnames= new String[Cost.NAMES_COUNT];
    //FIELD/COLUMN NAMES]]

    public Field(int id, int type) {
        super();
        this.id = id;
        this.type = type;
    }

    //[[ FIELD NAMES

    public String getFieldname(int w) {
        // w is Cost.NAME_DB or Cost.NAME_HTTP; any other index throws
        // ArrayIndexOutOfBoundsException.
        return fieldnames[w];
    }

    public void setFieldnames(String name, int w) {
        this.fieldnames[w] = name;
    }

    // fieldnames]]

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public boolean isForeignKey() {
        return isFK;
    }

    public Field setForeignKey(boolean key) {
        isFK = key;
        return this; 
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
        } else {
            // Returns null, not "", when there is no value; getDetailValue gives "" instead.
            return null;
        }
    }

    public void setValue(Object value) {
        // A null value leaves wasNull as it was, which is why FieldSet.add sets it explicitly;
        // dirty is never touched here.
        this.value = value;
        if(value!=null) this.wasNull = false;
    }

    public boolean wasNull() {
        return wasNull;
    }

    public void setWasNull(boolean wasNull) {
        this.wasNull = wasNull;
    }


    public boolean isMandatory() {
        return this.isMandatory;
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
     * Null or empty text stores null and sets wasNull. A parse failure throws ParameterException
     * and keeps the previous value, because value is assigned only after parsing succeeds.
     */
    public void setValue(String val) throws IAdapterException  {
        if ((val != null) && (val.length()>0)) {
            try {
				switch(type) {
				case Type.INTEGER:
					value 	= new Integer(val);
					break;
				case Type.LONG:
					value 	= new Long(val);
					break;
				case Type.DOUBLE:
					// HERE LOGIC FOR ITALIAN AND US FORMATTING
					int c1 = val.indexOf(',');
					int cn = val.lastIndexOf(',');
					int d1 = val.indexOf('.');
					int dn = val.lastIndexOf('.');
					// Examples: "1.234,5" gives 1234.5 (a comma after the last dot); "1.234.567"
					// gives 1234567 (several dots mean thousands separators); "12,5" gives 12.5.
					if ((c1>dn)||(d1<dn)) {
						// Assume X,YYZ formatting
						val = val.replaceAll("\\.", "");	// Remove dots
						val = val.replace(",",".");			// Replace commas with . 
						value 	= new Double(val);
					} else {
						// Assume X.YYZ formatting
						if ((c1 != cn)||(cn<dn)) {
							// Multiple commas: discard only them
							val = val.replace(",","");			// Remove commas
							value 	= new Double(val);
						} else {
							// One comma only: consider it a decimal separator
							val = val.replace(",",".");		// Replace commas with . 
							value 	= new Double(val);
						}
					}
					break;
				case Type.FLOAT:
					value 	= new Float(val);
					break;
				case Type.BOOLEAN:
					// Only "true", in any letter case, gives true; any other text gives false.
					value 	= new Boolean(val);
					break;
				case Type.DATE:
					// An unparsable date leaves the field null
					try {
						value 	= new FormattedDate(val);
					}catch(Exception e) {
						value = null; wasNull=true;
					}
					break;
				default:
					// Whitespace-only text becomes "", not null, and wasNull is cleared.
					value = val.trim();
					break;
				} /* end of switch(type) */

				// Runs after the switch so that every successful parse clears wasNull.
				setWasNull(value == null);
            }catch (Exception ex) {
            	throw new ParameterException(null,this,ex);
            }
        } else {
            value = null;
            wasNull=true;
        }
    }
    public void setValue(int val) throws Exception{
        // The value is boxed and stored as is through setValue(Object), bypassing the String
        // parser.
        setValue(new Integer(val));
    }

    public void setValue(double val) throws Exception{
        setValue(new Double(val));
    }

    public String getColumnLabel() {
        return columnLabel;
    }

    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    public String getEditorLabel() {
        return editorLabel;
    }

    public void setEditorLabel(String editorLabel) {
        this.editorLabel = editorLabel;
    }

    /**
     * Deducts the value from the type given and returns it as a string
     * Date values are returned in day-month-year form
     * @return Object's string value if possible or ""
     */
    public String getDetailValue() {
        Object v = getValue();
        if (v == null) return "";
        // A DATE field must hold a FormattedDate here, or the cast throws ClassCastException.
        if (getType() == Type.DATE)
            return ((FormattedDate)v).dmyString();
        else return ""+v;
    }


    public String getDetailLabel() {
        return detailLabel;
    }

    /**
     * @param detailLabel
     * see setCommonLabel(String)
     */
    public void setDetailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
    }


    /**
     * Helper function. Used when creating a Field
     * Set's all the labels (gridview, editor and details)
     * to the given String.
     * @param label
     * @return the Field, for piping chaining 
     * @see setEditorLabel(String)
     * @see setDetailLabel(String)
     * @see setColumnLabel(String)
     */
    public Field setCommonLabel(String label) {
        this.detailLabel = label;
        this.editorLabel = label;
        this.columnLabel = label;
        return this;
    }


    /**
     * Tests this Field's value validity
     * If the value is mandatory (isMandatory==true)
     * and not acquired (wasNull == true) 
     * then throws RequiredParameterException
     * @throws RequiredParameterException
     */
    public void check() throws IAdapterException {
        // A mandatory field with a value is accepted regardless of its content.
        if(isMandatory && wasNull()) {
            throw new RequiredParameterException(null,this);
        }
    }

}
