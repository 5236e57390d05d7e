package com.fenvaza.utils.common;

import com.fenvaza.utils.sql.DbManager;
import com.fenvaza.utils.sql.IDatabase;

import java.util.Vector;

/**
 * Progettare una classe attorno ad un modello di classe della base dati e
 * progettarne i metodi varie:create, update, delete, getId, getAll, ... ? Le
 * funzionalita di creazione,aggiornamendo,cancellazione e recupero del nuovo id
 * sono indipendenti dalla classe, perche fruiscono degli edit
 * testuali,dell'adapter...
 * 
 * Non la posso fare pero agire su se stessa perche il mio oggetto potra non
 * essere esteso da ModelBean...
 * 
 * per la getById/getAll ecc... e' buona norma fare un newAdapter?
 */
public abstract class ModelBean {

	/**
	 * Static in the base class, so one instance is shared by every subclass.
	 */
	protected static BeanAdapter staticAdapter = null;
	private BeanAdapter adapter = null;

	protected abstract BeanAdapter newAdapter(IDatabase db);

	/**
	 * Static, so a subclass method of the same name hides rather than replaces it; the call in
	 * getAdapter() reaches this one.
	 */
	protected static BeanAdapter newAdapter() throws Exception {
		throw new Exception("This method has to be implemented");
	}

	/**
	 * Cached on first use; a different db passed later is ignored.
	 */
	protected BeanAdapter getAdapter(IDatabase db) {
		if (adapter == null) {
			adapter = newAdapter(db);
		}
		return adapter;
	}

	protected static BeanAdapter getAdapter() throws Exception {
		if (staticAdapter == null) {
			staticAdapter = newAdapter();
		}
		return staticAdapter;
	}

	public void create(IDatabase db) throws Exception {
		getAdapter(db).create(this);
	}

	public void update(IDatabase db) throws Exception {
		getAdapter(db).update(this);
	}

	/**
	 * Always returns null.
	 */
	public Object createGetId(IDatabase db) throws Exception {
		return null;
	}

	// senza database si usa quello di DbManager, con l'adapter dato dal bean
	public void create() throws Exception {
		getAdapter(DbManager.getInstance()).create(this);
	}

	public void update() throws Exception {
		getAdapter(DbManager.getInstance()).update(this);
	}

	/**
	 * Uses the shared static adapter from getAdapter().
	 */
	public static Vector getAll() throws Exception {
		return getAdapter().getAll();
	}

}
