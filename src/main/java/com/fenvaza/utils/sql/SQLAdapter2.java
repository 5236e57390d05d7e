/*
 * Maps model objects to rows of one table through a FieldSet and plain JDBC. Subclasses supply the
 * table, the field set (getFields), the column names (getTableFieldName) and object building
 * (getFromFields), and this class turns them into INSERT, UPDATE, SELECT and DELETE text. Values
 * go in either as ? placeholders bound by prepare or as quoted literals from getDbValue. The
 * fields member is shared state: getFields refills it, setFieldsFormRS loads a row into it and
 * getFromFields reads it back, so each row must follow that order. Every method that takes a
 * connection from db frees it in a finally block.
 */
package com.fenvaza.utils.sql;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.data.IAdapter;
import com.fenvaza.utils.http.IAdapterException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class SQLAdapter2 implements IAdapter,  ISqlAdapter {

    protected String table;
    /**
     * Shared between calls: getFields fills it from a model, setFieldsFormRS fills it from a
     * result row, and getFromFields builds an object from whatever it holds at that moment.
     */
    protected FieldSet fields;
    protected IDatabase2 db;

    protected final static String FIELDSEPARATOR = ", ";
    protected final static int DB_FIELDNAME = 0;

    public SQLAdapter2(IDatabase2 db) {
        this.db = db;
    }

    public SQLAdapter2() {
        db = DbManager2.getStaticInstance();
    }

    /**
     * Column names come from the set filled from o, but values come from a second getFields(null)
     * call, so the two lists line up only when that call returns the same fields in the same
     * order. Null or wasNull values become literal null and the rest become ?; for id, nome,
     * cognome with nome null the text is INSERT INTO t (id,nome,cognome) VALUES ( ?,null,?).
     * Returns the generated id, or null when the identity query gives no row.
     */
    public Object create(Object o) throws IOException, SQLException {
    	Object id = null;
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(getTable());
        sql.append(" (");

        sql.append(getNamesList(getFields(o, o != null).getFields(), ",", false));
        sql.append(") VALUES ( ");
        List<Field> params = new ArrayList<Field>();
        Field[] vList = getFields(null).getFields();
        if (vList != null) {
            for (int i = 0; i < vList.length; i++) {
                if (i > 0)
                    sql.append(",");
                appendParameter(vList[i], true, sql, params);
            }
        }
        sql.append(")");
        Connection conn = db.getConnection();
        try {
        	PreparedStatement ps = prepare(conn, sql.toString(), params);
        	try {
        		ps.executeUpdate();
        	}
        	finally {
        		ps.close();
        	}
        	// The identity query runs on the connection that did the insert, before checkpoint and
        	// before that connection is freed; closing the result set's statement releases it.
        	ResultSet rs = db.executeQuery(db.getIdentitySql(), conn);
        	if (rs!=null && rs.next()) {
        		id = rs.getObject(1);
        	}
        	if (rs!=null)
        		rs.getStatement().close();
        	db.checkpoint(conn);
        }
        finally {
        	db.freeConnection(conn);
        }
        return id;
    }

    public void update(Object o) throws IOException {
        getFields(o, true);
        update();
    }

    /**
     * Key fields go to the WHERE and all other fields go to the SET list, so the set must already
     * hold the values; update(Object) arranges this by refilling it from the model.
     */
    public void update() throws IOException {
        Field[] fList = getFields(null).getFields();
        Field f = null;
        Vector<Field> vWhere = new Vector<Field>(1);
        Vector<Field> vNewFields = new Vector<Field>(fList.length);

        for (int i = 0; i < fList.length; i++) {
            f = fList[i];
            if (f.isKey())
                vWhere.add(f);
            else
                vNewFields.add(f);
        }

        // senza campi chiave l'UPDATE non avrebbe WHERE e toccherebbe ogni riga
        if (vWhere.isEmpty())
            throw new IOException("Nessun campo chiave per l'update di " + getTable());
        FieldSet where = new FieldSet(vWhere.size());
        FieldSet newFields = new FieldSet(vNewFields.size());
        Field fsWhere[] = new Field[vWhere.size()];
        vWhere.toArray(fsWhere);
        where.setFields(fsWhere);
        Field fsNewFields[] = new Field[vNewFields.size()];
        vNewFields.toArray(fsNewFields);
        newFields.setFields(fsNewFields);

        update(newFields, where);
    }

    /**
     * Builds UPDATE t SET col = ?,... and an optional WHERE, then binds the values in the order
     * appendParameter recorded them. With null fields nothing runs and no connection is taken, and
     * SQLException is rethrown wrapped in IOException.
     */
    public void update(FieldSet fields, FieldSet where) throws IOException {
        StringBuilder sql = new StringBuilder();

        sql.append("UPDATE ");
        sql.append(getTable());
        sql.append(" SET ");
        Field[] fList = null;
        if (fields != null) {
            fList = fields.getFields();
            List<Field> params = new ArrayList<Field>();


            for (int i = 0; i < fList.length; i++) {
                if (fList[i] != null) {
                    sql.append(getTableFieldName(fList[i]));
                    sql.append(" = ");
                    appendParameter(fList[i], true, sql, params);
                }
                if (i < fList.length - 1)
                    sql.append(",");
            }

            // appendWhere writes its own WHERE keyword and adds to the same params list, so the
            // SET and WHERE placeholders share one running order.
            if (where != null)
                appendWhere(where, " AND ", sql, params);
           Connection conn = db.getConnection();
            try {
            	PreparedStatement ps = prepare(conn, sql.toString(), params);
            	try {
            		ps.executeUpdate();
            	}
            	finally {
            		ps.close();
            	}
            	db.checkpoint(conn);
            }
            catch (SQLException e) {
            	throw new IOException(e);
            }
            finally {
            	db.freeConnection(conn);
            }
        }
    }

    public Vector<Object> getAll() throws Exception {
        FieldSet v = null;
        return get(v);
    }

    public Vector getAll(String orderBy) throws Exception {
        FieldSet v = null;
        return get(v, orderBy);
    }

    /**
     * Writes the value into the key field of the cached set, changing that shared field, then
     * returns the first match or null.
     */
    public Object getByKey(Object keyValue) throws Exception {
        Field f = getFields(null).getKey();
        f.setValue(keyValue);
        Vector list = get(f);
        if (list.size() > 0)
            return list.firstElement();
        else
            return null;
    }

    public Object getByKeys(Object model) throws Exception {
        Vector list = getByModel(model);
        if (list.size() > 0)
            return list.firstElement();
        else
            return null;
    }

    public Vector getByModel(Object model) throws Exception {
        return get(getFields(model, true));
    }

    public Vector get(Field key) throws Exception {
        FieldSet keys = new FieldSet(1);
        keys.add(0, key);
        return get(keys);
    }

    public Vector<Object> get(FieldSet keys) throws Exception {
    	return get(keys, null);
    }

    
    /**
     * Each key with wasNull unset adds an equality test joined by AND; with id = 5 and nome marked
     * wasNull the text is SELECT *  FROM t WHERE id = ? with one bound value. If no key qualifies
     * there is no WHERE and every row returns. orderBy is appended as raw text. getFromRS maps
     * each row and rewrites the shared fields member.
     */
    public Vector<Object> get(FieldSet fsKeys, String orderBy) throws Exception {
        Field[] keys = null;
        if (fsKeys != null)
            keys = fsKeys.getFields();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * ");
        sql.append(" FROM ");
        sql.append(getTable());

        StringBuilder where = new StringBuilder();
        List<Field> params = new ArrayList<Field>();
        int w;
        if (keys != null) {
            // The loop stops before the last key, which is then tested on its own, so a non-null
            // keys array needs at least one element.
            for (w = 0; w < keys.length - 1; w++) {
                if (!keys[w].wasNull()) {
                    if (where.length() > 0)
                        where.append(" AND ");
                    where.append(getTableFieldName(keys[w]));
                    where.append(" = ");
                    // With alsoNull false, only a null value is written as literal null; any other
                    // value becomes a bound ?.
                    appendParameter(keys[w], false, where, params);
                }
            }
            if (!keys[w].wasNull()) {
                if (where.length() > 0)
                    where.append(" AND ");
                where.append(getTableFieldName(keys[w]));
                where.append(" = ");
                appendParameter(keys[w], false, where, params);
            }
        }
        if (where.length() > 0) {
            sql.append(" WHERE ");
            sql.append(where);
        }
        if (orderBy != null && orderBy.length()>0) 
        	sql.append(" ORDER BY "+ orderBy);
        ResultSet rs = null;
        Connection conn = db.getConnection();
        Vector<Object> list = new Vector<Object>();
        try {
	        PreparedStatement ps = prepare(conn, sql.toString(), params);
	        try {
	            rs = ps.executeQuery();
	
	            if (rs != null)
	                while (rs.next()) {
	                    list.add(getFromRS(rs));
	                }
	        }
	        finally {
	            // Closing the statement also closes its result set, which has already been read in
	            // full.
	            ps.close();
	        }
        }
        finally {
        	db.freeConnection(conn);
        }
        return list;
    }
    

    /**
     * limit, whereClause and order are pasted in as given, with no parameters, so each must
     * already be valid SQL; a null or empty one drops its clause. limit "10" and where "level = 2"
     * give SELECT  TOP 10 * FROM t WHERE level = 2.
     */
    public Vector getWithWhere(String whereClause, String order, String limit) throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        if (limit != null && limit.length()>0) {sql.append(" TOP "); sql.append(limit); }
        sql.append(" * FROM ");
        sql.append(getTable());
        if (whereClause != null && whereClause.length()>0) {sql.append(" WHERE "); sql.append(whereClause); }
        if (order != null && order.length()>0) {sql.append(" ORDER BY "); sql.append(order); }
        Connection conn = db.getConnection();

        ResultSet rs = null;
        Vector<Object> list = new Vector<Object>();
        try {
	        rs = db.executeQuery(sql.toString(), conn);
	
	        if (rs != null)
	            while (rs.next()) {
	                list.add(getFromRS(rs));
	            }
        }
        finally {
        	if (rs != null)
        		rs.getStatement().close();
        	db.freeConnection(conn);
        }
        return list;
    }
    
    public Vector getWithWhere(String whereClause) throws Exception {
        return getWithWhere(whereClause, "", "");
    }

    /**
     * Runs a statement the caller prepared and maps every row. The connection taken from the
     * statement is freed even on failure, and any exception is printed and rethrown.
     */
    public Vector getByStatment(PreparedStatement stm) throws Exception {
        ResultSet rs = null;
        Vector<Object> list = null;
        try {
            rs = stm.executeQuery();
            list = new Vector<Object>(rs.getFetchSize());
            while (rs.next())
                list.add(getFromRS(rs));
            return list;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            db.freeConnection(stm.getConnection());
        }
    }

    /**
     * Returns the first column of each row, one element per row.
     */
    public Vector executeScalarQuery(String sql) throws Exception {
        Connection conn = db.getConnection();
        Vector<Object> list = new Vector<Object>();
        ResultSet rs = null;
        try {
            rs = db.executeQuery(sql, conn);
            if (rs != null)
                while (rs.next()) {
                    list.add(rs.getObject(1));
                }
            return list;
        }
        finally {
            if (rs != null)
                rs.getStatement().close();
            db.freeConnection(conn);
        }
    }

    /**
     * With null keys or an empty field array, appendWhere writes no WHERE and nothing runs, though
     * a connection is still taken and freed.
     */
    protected void delete(FieldSet keys) throws IOException {
        StringBuilder sql = new StringBuilder();

        sql.append("DELETE FROM ");
        sql.append(getTable());
        Connection conn = db.getConnection();
        try {
	        if (keys != null) {
	            // appendWhere supplies the WHERE keyword; never run without it
	            List<Field> params = new ArrayList<Field>();
	            appendWhere(keys, " AND ", sql, params);
	            if (sql.indexOf(" WHERE ") >= 0) {
	                PreparedStatement ps = prepare(conn, sql.toString(), params);
	                try {
	                    ps.executeUpdate();
	                }
	                finally {
	                    ps.close();
	                }
	            }
	        }
        }
        catch (SQLException e) {
        	throw new IOException(e);
        }
        finally {
        	db.freeConnection(conn);
        }
    }

    /**
     * Renders each field as a literal through getDbValue, joined by commas; a null or empty array
     * gives an empty string.
     */
    public String getValuesList(String separator, boolean alsoNulls) {
        return getValuesList(getFields(null).getFields(), separator, alsoNulls);
    }

    public String getValuesList(Field[] fields, String separator, boolean alsoNulls) {
       StringBuilder sb = new StringBuilder();
        if (fields != null && fields.length > 0) {
            sb.append(getDbValue(fields[0], alsoNulls));

            for (int i = 1; i < fields.length; i++) {
                sb.append(",");
                sb.append(getDbValue(fields[i], alsoNulls));
            }
        }
        return sb.toString();
    }


    public String getNamesList(Field[] fields, String separator, boolean alsoNull) {
        StringBuilder sb = new StringBuilder();
        if (fields != null && fields.length > 0) {
            sb.append(getTableFieldName(fields[0]));

            for (int i = 1; i < fields.length; i++) {
                sb.append(",");
                sb.append(getTableFieldName(fields[i]));
            }
        }
        return sb.toString();
    }

    public void addNameValuePair(Field field, StringBuilder sb) {
        if (field != null) {
            sb.append(getTableFieldName(field));
            sb.append(" = ");
            sb.append(getDbValue(field, true));
        }
    }

    /**
     * wasNull together with alsoNull, or a null value, gives null. INTEGER is written bare,
     * BOOLEAN becomes 1 or 0, and DATE is the quoted fullString(). LONG, DOUBLE, FLOAT and every
     * other type are quoted with each single quote doubled, so O'Neil becomes 'O''Neil'.
     */
    public String getDbValue(Field f, boolean alsoNull) {
        if (f.wasNull() && alsoNull)
            return "null";

        String value = "";
        Object v = f.getValue();
        if (v == null)
            return "null";
        


        switch (f.getType()) {
        case Field.Type.INTEGER:
            value = v.toString();
            break;
        case Field.Type.LONG:
        case Field.Type.DOUBLE:
        case Field.Type.FLOAT:
            value = "'" + v.toString().replaceAll("'", "''") + "'";
            break;
        case Field.Type.BOOLEAN:
            value = Boolean.TRUE.equals(v) ? "1" : "0";
            break;
        case Field.Type.DATE:
            // date fields hold a FormattedDate
            value = "'" + ((FormattedDate) v).fullString() + "'";
            break;

        default:
            value = v.toString().replaceAll("'", "''");

            value = "'" + value + "'";
            break;
        }

        return value;
    }

    /**
     * Writes null for a null field, else writes ? and records the field, so params keeps
     * placeholder order and never holds a null value; prepare relies on both.
     */
    private void appendParameter(Field f, boolean alsoNull, StringBuilder sb, List<Field> params) {
        if ((f.wasNull() && alsoNull) || f.getValue() == null) {
            sb.append("null");
        }
        else {
            sb.append("?");
            params.add(f);
        }
    }

    /**
     * Fields are joined by operatore padded with spaces; a null or empty array writes nothing,
     * which is the case delete checks for.
     */
    private void appendWhere(FieldSet fs, String operatore, StringBuilder sb, List<Field> params) {
        Field[] fList = fs.getFields();
        if (fList != null && fList.length > 0) {
            sb.append(" WHERE ");
            for (int i = 0; i < fList.length; i++) {
                if (i > 0) {
                    sb.append(" ");
                    sb.append(operatore);
                    sb.append(" ");
                }
                sb.append(getTableFieldName(fList[i]));
                sb.append(" = ");
                appendParameter(fList[i], true, sb, params);
            }
        }
    }

    /**
     * Binds params to placeholders 1..n in list order: INTEGER through setObject, BOOLEAN as 1 or
     * 0, DATE as its fullString text, and anything else as toString. The caller must close the
     * returned statement.
     */
    private PreparedStatement prepare(Connection conn, String sql, List<Field> params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            Field f = params.get(i);
            Object v = f.getValue();
            switch (f.getType()) {
            case Field.Type.INTEGER:
                ps.setObject(i + 1, v);
                break;
            case Field.Type.BOOLEAN:
                ps.setInt(i + 1, Boolean.TRUE.equals(v) ? 1 : 0);
                break;
            case Field.Type.DATE:
                ps.setString(i + 1, ((FormattedDate) v).fullString());
                break;
            default:
                ps.setString(i + 1, v.toString());
                break;
            }
        }
        return ps;
    }

    /**
     * Same layout as appendWhere, but with literal values from getDbValue, for SQL built as plain
     * text.
     */
    public void addWhereClause(FieldSet fs, String operatore, StringBuilder sb) {
        Field[] fList = fs.getFields();
        Field f = null;
        if (fList != null && fList.length > 0) {
            sb.append(" WHERE ");
            for (int i = 0; i < fList.length; i++) {
                f = fList[i];
                if (i > 0) {
                    sb.append(" ");
                    sb.append(operatore);
                    sb.append(" ");
                }
                sb.append(getTableFieldName(f));
                sb.append(" = ");
                sb.append(getDbValue(f, true));
            }
        }
    }

    public void setFields(FieldSet fields) {
        this.fields = fields;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String t) {
        this.table = t;
    }

    /**
     * Reads the current row into the shared set by column name. DATE columns are read as strings
     * and other columns as objects, and a field with no column name gets null. wasNull comes from
     * that name check or rs.wasNull().
     */
    protected void setFieldsFormRS(ResultSet rs) throws IAdapterException, SQLException {
        fields = getFields(null);
        Field[] fList = fields.getFields();
        Field field = null;
        String s = null;
        for (int x = 0; x < fList.length; x++) {
            field = fList[x];
            try {
            	s = getTableFieldName(field);
            	if (field.getType() == Field.Type.DATE){
            		field.setValue(rs.getString(s));
            	}
            	else if (s != null) {
            		field.setValue(rs.getObject(s));
            	}
        		else {
            		field.setValue(null);
            		field.setWasNull(true);
            	}
                field.setWasNull(s == null || rs.wasNull());
            }
            catch (SQLException sqle) {
                // A missing column, reported by this exact message, leaves the field null. Other
                // SQLExceptions propagate, while any other exception is printed and the loop goes
                // on to the next field.
                if ("Column not found".equals(sqle.getMessage())) {
                    field.setValue(null);
                    field.setWasNull(true);
                }
                else
                    throw sqle;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract int getFieldsCount();

    /**
     * The set must be reloaded from the row before getFromFields reads it.
     */
    public Object getFromRS(ResultSet rs) throws Exception {
        fields = getFields(null);        
        setFieldsFormRS(rs);

        return getFromFields();
    }


    public boolean checkDB(IDatabase d) {
        if (db.getDbType() == d.getDbType())
            return true;
        else
            return false;
    }

}
