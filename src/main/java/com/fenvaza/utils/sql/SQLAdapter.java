/*
 * Turns the Field metadata returned by getFields into SQL text for one table and runs it through
 * an IDatabase: INSERT, UPDATE by key fields, SELECT by equality filters or a free where clause,
 * and DELETE. getDbValue inlines values as literals with single quotes doubled. Each result row is
 * mapped back by getFromRS: fields are reloaded, filled from the row by column name, then turned
 * into an object by getFromFields. Subclasses supply getFields, getFromFields, getTableFieldName
 * and the field count. The fields member is overwritten on every row read, so one adapter instance
 * holds the state of the last row processed.
 */
package com.fenvaza.utils.sql;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.data.IAdapter;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * La classe SQLAdapter viene usata per operare con database relazionali, per fare
 * robe tipo update, select e statistiche.
 *
 */
public abstract class SQLAdapter implements IAdapter, ISqlAdapter {
	/**
	 * Table name inserted verbatim into every statement through getTable; it stays null until
	 * setTable is called, unless a subclass overrides getTable.
	 */
	protected String table;
	/**
	 * Replaced by getFields(null) in setFieldsFormRS and getFromRS, so after a query it reflects
	 * the last row read.
	 */
	protected FieldSet fields;
	protected IDatabase db;

	protected final static String FIELDSEPARATOR = ", ";
	protected final static int DB_FIELDNAME = 0;

	public SQLAdapter(IDatabase db) {
		this.db = db;
	}

	/**
	 * Il costruttore di default, di default, usa il getDefaultDb() e vedere
	 * se trova un default database.
	 * DB di default, vuol dire quello in cui è stata stabilita una connessione.
	 */
	public SQLAdapter() {
		// db is still null at this point, so defaultDb always takes DbManager.getInstance().
		defaultDb();
	}
	
	/**
	 * Assegna il database di default a quello usato dal metodo DbManager.getInstance()
	 */
	private void defaultDb() {
		if (db == null) {
			db = DbManager.getInstance();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.ISqlAdapter#create(java.lang.Object)
	 */
	public Object create(Object o) {
		
		// Vado a fare l'insert
    	StringBuilder sql = new StringBuilder();
    	sql.append("INSERT INTO ");
    	sql.append(getTable());
		sql.append(" (");
		// Column names come from getFields(o, o != null), while values come from getFields(null)
		// inside getValuesList, so both must list fields in the same order. Example: a=1 and b
		// marked wasNull give "INSERT INTO t (a,b) VALUES ( 1,null)".
		sql.append(getNamesList(getFields(o, o != null).getFields(), ",", false));
		sql.append(") VALUES ( ");
		sql.append(getValuesList(",", true));
		sql.append(")");
		db.executeNonQuery(sql.toString());
		// Se fallisce proprio non mi interessa a questo punto.
		// Io provo solamente a richiedere il getid
		// Lo setto in variabile locale, nel record di ritorno
		ResultSet rs = db.executeQuery("SELECT LAST_INSERT_ID()");
		Object id = null;
		try {
			if (rs != null && rs.next()) {
				id = rs.getObject(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the id is read; HsqlDB2 skips the checkpoint inside a transaction, and
		// MySqlDB's checkpoint does nothing.
		db.checkpoint();
		return id;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#update(java.lang.Object)
	 */
	public void update(Object o) throws IOException {
		// The returned FieldSet is ignored. update() rereads the fields through getFields(null),
		// so it depends on that call returning the values just loaded from o.
		getFields(o, true);
		update();
	}
		
	private void update() throws IOException {
		Field[] fList = getFields(null).getFields();
		Field f = null;
		// Costruisco il vettore delle colonne chiavi
		// e quello delle colonne da aggiornare
		Vector<Field> vWhere = new Vector<Field>(1);
		Vector<Field> vNewFields = new Vector<Field>(fList.length);
		// Straverso gli oggetti di Field e a seconda che non sia chiave
		// lo metto in un posto, se invece lo è lo metto in un altro posto.
		for (int i = 0; i < fList.length; i++) {
			f = fList[i];
			// Example: fields id (key), name and age give where {id} and set {name, age}, so the
			// statement is "UPDATE t SET name = ..., age = ... WHERE id = ...".
			if (f.isKey()) {
				vWhere.add(f);
			} else {
				vNewFields.add(f);
			}
		}
		// Senza campi chiave l'update non avrebbe il where e toccherebbe ogni riga
		if (vWhere.isEmpty()) {
			throw new IOException("Nessun campo chiave per l'update di " + getTable());
		}
		FieldSet where 		  = new FieldSet(vWhere.size());
		FieldSet newFields = new FieldSet(vNewFields.size());

		Field[] fsWhere = new Field[vWhere.size()];
		vWhere.toArray(fsWhere);
		where.setFields(fsWhere);
		Field[] fsNewFields = new Field[vNewFields.size()];
		vNewFields.toArray(fsNewFields);
		newFields.setFields(fsNewFields);
		
		update(newFields, where);
	}
	
	/**
	 * Esegue un update sulla tabella, impostando i valori correnti dei campi
	 * sulle righe che soddisfano il where.
	 * @param fields campi da aggiornare
	 * @param where campi chiave per il where
	 */
	public void update(FieldSet fields, FieldSet where) {
    	StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ");
		sql.append(getTable());
		sql.append(" SET ");
    	Field[] fList = fields.getFields();
    	if (fList != null) {
			for (int i = 0; i < fList.length; i++) {
				// Aggiungo una coppa <nome del campo> = <valore_del_campo>
				addNameValuePair(fList[i], sql);
				if (i < fList.length - 1) {
					sql.append(",");
				}
			}

	    	// With a null where no filter is appended and every row is updated; the private
	    	// update() prevents this by requiring at least one key.
	    	if (where != null) {
				// Aggiungo il where per distinguere.
				addWhereClause(where, " AND ", sql);
			}

	    	// Eseguo l'update
	    	db.executeNonQuery(sql.toString());
    	}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getAll()
	 */
	public Vector<Object> getAll() throws Exception {
		// A null key set makes get build a SELECT with no WHERE.
		FieldSet v = null;
		return get(v);
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getAll(java.lang.String)
	 */
	public Vector getAll(String orderBy) throws Exception {
		FieldSet v = null;
		return get(v, orderBy);
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getByKey(java.lang.Object)
	 */
	public Object getByKey(Object keyValue) throws Exception {
		// getKey gives the single key Field. Its value is set to keyValue and used as the only
		// filter, and the first row or null is returned.
		Field f = getFields(null).getKey();
		f.setValue(keyValue);
		Vector list = get(f);
		if (list.size() > 0) {
			return list.firstElement();
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getByKeys(java.lang.Object)
	 */
	public Object getByKeys(Object model) throws Exception {
		// Filters on every non-null field of the model, not only the keys, and returns the first
		// match or null.
		Vector list = getByModel(model);
		
		if (list.size() > 0) {
			return list.firstElement();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getByModel(java.lang.Object)
	 */
	public Vector getByModel(Object model) throws Exception {
		return get(getFields(model));
	}
	
	public Vector get(Field key) throws Exception {
		FieldSet keys = new FieldSet(1);
		keys.add(0, key);
		return get(keys);
	}
    
	public Vector<Object> get(FieldSet keys) throws Exception {
		return get(keys, null);
	}

	public Vector<Object> get(FieldSet fsKeys, String orderBy) throws Exception {
		Field[] keys = null;
		if (fsKeys != null) {
			keys = fsKeys.getFields();
		}
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * ");
		sql.append(" FROM ");
		sql.append(getTable());

    	StringBuilder where = new StringBuilder();
    	if (keys != null) {
	    	// Creo il where con la chiave
	    	int w = 0; 
	    	// The loop covers all keys except the last, which is appended afterwards, so keys must
	    	// hold at least one element. Fields marked wasNull are skipped: keys a, b (null), c
	    	// give "WHERE a = <a> AND c = <c>". If all keys are null, there is no WHERE and every
	    	// row is returned. Values here come from Field.toString, not getDbValue.
	    	while (w < keys.length - 1) {
	    		if (!keys[w].wasNull()) {
	    			if (where.length() > 0) {
	    				where.append(" AND ");
	    			}
	    			where.append(getTableFieldName(keys[w]));
	    			where.append(" = ");
	    			where.append(keys[w].toString());
	    		}
	    		w++;
	    	}
	    	
	    	// Aggiungo l'ultimo valore del campo
	    	if (!keys[w].wasNull()) {
	    		if (where.length() > 0) {
	    			where.append(" AND ");
	    		}
				where.append(getTableFieldName(keys[w]));
				where.append(" = ");
				where.append(keys[w].toString());
	    	}
    	}

    	// Ok, creo la select in modo standardizzato
		if (where.length() > 0) {
			sql.append(" WHERE ");
			sql.append(where);
		}
		
		// Se è stato specificato un criterio di ordinamento lo aggiungo
		if (orderBy != null && orderBy.length() > 0) {
			// orderBy is appended verbatim, for example "name DESC".
			sql.append(" ORDER BY " + orderBy);
		}

		// Eseguo la query e creo un vettore 'corrispondente'
		ResultSet rs = db.executeQuery(sql.toString());
		Vector<Object> list = new Vector<Object>();
		if (rs != null) {
			while (rs.next()) {
				list.add(getFromRS(rs));
			}
			return list;
		} else {
			return list;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getWithWhere(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getWithWhere(String whereClause, String order, String limit) throws Exception {
    	StringBuilder sql = new StringBuilder();
    	sql.append("SELECT ");
		
		// Example: limit "10", where "x > 1" and order "x" build "SELECT  TOP 10 * FROM t WHERE x
		// > 1 ORDER BY x". A null or empty argument drops its clause.
		if (limit != null && limit.length() > 0) {
	    	sql.append(" TOP ");
	    	sql.append(limit);
    	}
		
		sql.append(" * FROM ");
		sql.append(getTable());
		
		if (whereClause != null && whereClause.length() > 0) {
	    	sql.append(" WHERE ");
	    	sql.append(whereClause);
		}

		if (order != null && order.length() > 0) {
			sql.append(" ORDER BY ");
			sql.append(order);
		}

		// Eseguo la query e creo un vettore 'corrispondente'
		ResultSet rs = db.executeQuery(sql.toString());
		Vector<Object> list = new Vector<Object>();
		if (rs != null) {
			while (rs.next()) {
				list.add(getFromRS(rs));
			}
			return list;
		} else {
			return list;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getWithWhere(java.lang.String)
	 */
	public Vector getWithWhere(String whereClause) throws Exception {
		// Empty order and limit mean neither ORDER BY nor TOP is added.
		return getWithWhere(whereClause, "", "");
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#getByStatment(java.sql.PreparedStatement)
	 */
	public Vector getByStatment(PreparedStatement stm) throws Exception {

		// Eseguo la query e creo un vettore 'corrispondente'
		ResultSet rs = stm.executeQuery();
		// getFetchSize only sets the starting capacity; the vector grows as rows are added. The
		// statement belongs to the caller and is not closed here.
		Vector<Object> list = new Vector<Object>(rs.getFetchSize());
		while (rs.next()) {
			list.add(getFromRS(rs));
		}
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.data.IAdapter#executeScalarQuery(java.lang.String)
	 */
	public Vector executeScalarQuery(String sql) throws Exception {
		// Eseguo la query e creo un vettore 'corrispondente'
		ResultSet rs = db.executeQuery(sql);
		Vector<Object> list = new Vector<Object>();
		if (rs != null) {
			while (rs.next()) {
				// Only the first column of each row is kept, for example COUNT(*) values.
				list.add(rs.getObject(1));
			}
			return list;
		} else {
			return list;
		}
	}

	/***********************************************************
	 * Performs Table Modifiers
	 ***********************************************************/ 
	
	public String getValuesList(String separator, boolean alsoNulls) {
		// Uses the values of getFields(null), in that order.
		return getValuesList(getFields(null).getFields(), separator, alsoNulls);
	}

	/**
	 * Ritorna il dump di tutti i field al layout della lista
	 * Es <valore1>,<valore2>
	 * @return String
	 */
	public String getValuesList(Field[] fields, String separator, boolean alsoNulls) {
		StringBuilder sb = new StringBuilder();
		if (fields != null && fields.length > 0) {
			// Values are always joined with ",". Example: 5, a wasNull field and the text O'Hara
			// give "5,null,'O''Hara'" when alsoNulls is true.
			sb.append(getDbValue(fields[0], alsoNulls));
			for (int i = 1; i < fields.length; i++) {
				sb.append(","+getDbValue(fields[i], alsoNulls));
			}
		}
		return sb.toString();
	}

	public String getNamesList(Field[] fields, String separator, boolean alsoNull) {
		StringBuilder sb = new StringBuilder();
		if (fields != null && fields.length > 0) {
			// Column names from getTableFieldName joined with ","; name and age give "name,age".
			sb.append(getTableFieldName(fields[0]));
			for (int i = 1; i < fields.length; i++) {
				sb.append(","+getTableFieldName(fields[i]));
			}
		}
		return sb.toString();
	}

	/**
	 * <u>Tipologia di output</u>: NomeCampoDB = 'Valore'
	 * es: Nome = 'Pippo'
	 * @param field, Field da esaminare
	 * @param StringBuilder sb, il valore viene aggiunto a questo parametro.
	 */
	public void addNameValuePair(Field field, StringBuilder sb) {
		// A null field appends nothing. Example: a text field name holding Bob appends "name =
		// 'Bob'".
		if (field != null) {
			sb.append(getTableFieldName(field));
			sb.append(" = ");
			sb.append(getDbValue(field, true));
		}
	}
	
	/**
	 * Ritorna il valore del campo in forma di stringa.
	 * In base al tipo del campo ottiene il metodo di get specifico
	 * @param field, Field dui cui si richiede il valore.
	 * @param alsoNull indica il fatto che se non si deve considerare il flag setnull
	 * @return String, dopo aver tolto il null dal parametro facendone un controllo.
	 */
	public String getDbValue(Field f, boolean alsoNull) {
		// "null" is returned only when wasNull is set and alsoNull is true. Otherwise the current
		// value is used, and a null value still gives "null".
		if (f.wasNull() && alsoNull) {
			// * Se il campo è nullo nel modello ritorno nullo per il db.
			return "null";
		} else {
			// Do un 'occhiata al tipo del campo
			// e ritorno un valore in funzione di esso,
			// il tutto usando quello che è il getValue dell'oggetto
			String value = "";
			Object v = f.getValue();
			if (v != null) {
				switch (f.getType()) {
					// Integers are written unquoted, while LONG, DOUBLE and FLOAT go inside
					// quotes, so 3.5 becomes '3.5'.
					case Field.Type.INTEGER:
						value = v.toString();
						break;
					case Field.Type.LONG:
					case Field.Type.DOUBLE:
					case Field.Type.FLOAT:
						// Raddoppio gli apici per l'escape SQL
						value = "'";
						value += (v.toString().replaceAll("'","''"));
						value += "'";
						break;
					case Field.Type.BOOLEAN:
						// Only Boolean.TRUE gives 1; any other non-null value gives 0.
						value = Boolean.TRUE.equals(v) ? "1" : "0";
						break;
					case Field.Type.DATE:
						value += "'";
						// The value must be a FormattedDate; any other type throws
						// ClassCastException.
						value += ((FormattedDate)v).fullString();
						value += "'";
						break;
					default:
						// Raddoppio gli apici per l'escape SQL
						value += "'";
						// Doubling quotes turns O'Hara into 'O''Hara'.
						value += (v.toString().replaceAll("'","''"));
						value += "'";
						break;
				}
			} else {
				// Il caso in cui sia nullo mi ritorna null.
				value = "null";
			}
			return value;
		}
	}
		
	//***********************************************************************************
	// 		Metodi usati dalle queries dinamiche
	//***********************************************************************************
	
	/**
	 * Il metodo, in modo automatico provvede a scrivere il <b>WHERE</b> <i>campo1</i> = <i>valore1</i> 
	 * ecc. della query.
	 * 
	 * @param fs campi con nomi e valori da inserire
	 * @param operatore Un operatore di comparazione logica AND, OR che va fra i vari elementi
	 * @param sb StringBuilder al quale viene aggiunto il where
	 */
	public void addWhereClause(FieldSet fs, String operatore, StringBuilder sb) {
		// fs must not be null; an empty field list appends nothing, so no WHERE is written.
		// Example: a=1 and b="x" with " AND " give " WHERE a = 1  AND  b = 'x'". Fields marked
		// wasNull are rendered as "= null".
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
		table = t;
	}
	
//*****************************************************************
//  Metodi operanti sui ResultSet
//*****************************************************************

	/**
	 * Serve ad impostare l'oggetto 
	 * ai valori contenuti all'interno del ResultSet.
	 * Viene usato nelle query.
	 * 
	 * @param ResultSet, inserire un rs.
	 */
	public void setFieldsFormRS(ResultSet rs) throws Exception {
		// Dates are read with getString, and their wasNull flag is not updated. Other columns use
		// getObject and record wasNull. A column that fails is printed and skipped, so the
		// remaining fields still load.
		fields = getFields(null);
    	Field[] fList = fields.getFields();
    	Field field = null;
    	for (int x = 0; x < fList.length; x++) {
    		field = fList[x];
				if (field.getType() == Field.Type.DATE) {
					// Il tipo data viene letto come string e poi convertito in date
			    	// Questo per problemi con hsql.
					field.setValue(rs.getString(getTableFieldName(field)));
				} else {
					// Ottengo il valore dalla query, provando, sfruttando il nome del campo sul db
					try {
						field.setValue(rs.getObject(getTableFieldName(field)));
						field.setWasNull(rs.wasNull());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
    	}
	}

    /**
     * Torna l'oggetto e corrispondente, usando i Fields del resultset
     * specificato per farne un loro uso
     * @param rs
     * @return
     * @throws Exception
     */
    public Object getFromRS(ResultSet rs) throws Exception {
    	// Carico i fields
    	fields = getFields(null);
    	// Imposto i fields dal ResultSet
        setFieldsFormRS(rs);
        // Ottengo l'oggetto
        return getFromFields();
    }
	
	//*****************************************************************
	//	Varie
	//*****************************************************************
	
	/**
	 * Permette la cancellazione di un oggetto al datastorage passato come argomento
	 * @param keys, fields della sola chiave con valore da confrontare
	 */
	protected void delete(FieldSet keys) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ");
		sql.append(getTable());
		if (keys != null) {
	    	// Creo il where con la chiave
	    	int length = sql.length();
	    	// The DELETE runs only if addWhereClause made the SQL longer. Null keys or an empty
	    	// key set leave the table untouched.
	    	addWhereClause(keys, " AND ", sql);
	    	// Cancello l'oggetto relativo, solo se c'è un where
	    	if (sql.length() > length) {
	    		db.executeNonQuery(sql.toString());
	    	}
		}
	}
	
	public boolean checkDB(IDatabase d) {
		// Two databases match when their getDbType values are equal.
		if (db.getDbType() == d.getDbType()) {
			return true;
		} else {
			return false;
		}
	}

	public abstract int getFieldsCount();
}
