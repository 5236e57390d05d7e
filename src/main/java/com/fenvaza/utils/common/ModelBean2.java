package com.fenvaza.utils.common;

import com.fenvaza.utils.sql.DbManager2;
import com.fenvaza.utils.sql.IDatabase2;

import java.util.Vector;

public abstract class ModelBean2 {

	private BeanAdapter2 adapter = null;

	/**
	 * Static methods are hidden, not overridden, so getAdapter() always reaches this one; a bean
	 * gives its adapter through newAdapter(IDatabase2).
	 */
	public static synchronized BeanAdapter2 newAdapter() throws Exception {
		throw new Exception("This method has to be implemented");
	}

	public abstract BeanAdapter2 newAdapter(IDatabase2 optionalDb)
			throws Exception;

	/**
	 * Cached on first use; a later db argument is ignored.
	 */
	protected BeanAdapter2 getAdapter(IDatabase2 db) throws Exception {
		if (adapter == null) {
			adapter = newAdapter(db);
		}
		return adapter;
	}

	// a new adapter on every call, no shared static instance
	protected static BeanAdapter2 getAdapter() throws Exception {
		return newAdapter();
	}

	public void create(IDatabase2 db) throws Exception {
		getAdapter(db).create(this);
	}

	public void update(IDatabase2 db) throws Exception {
		getAdapter(db).update(this);
	}

	@Deprecated
	public Object createGetId(IDatabase2 db) throws Exception {
		System.out
				.println("ModelBean2.createGetId(IDatabase) : Metodo da implementare !");
		return null;
	}

	// senza database si usa quello di DbManager2, con l'adapter dato dal bean
	public void create() throws Exception {
		getAdapter(DbManager2.getStaticInstance()).create(this);
	}

	public void update() throws Exception {
		getAdapter(DbManager2.getStaticInstance()).update(this);
	}

	public static Vector getAll() throws Exception {
		return getAdapter().getAll();
	}

}
