/*
 * Exercises the v1 adapters on the HSQL file database data/app that DbManager opens from its
 * configuration. The database is shared by all tests and is not emptied between them, so each test
 * works on its own rows. It covers Localita create, read, update and delete, User round trips, an
 * update with no key, and reading fields from a request.
 */
package com.fenvaza.utils.common;

import static org.junit.Assert.*;

import com.fenvaza.utils.TestDb;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.http.exception.RequiredParameterException;
import com.fenvaza.utils.sql.DbManager;
import com.fenvaza.utils.sql.HsqlDB2;
import com.fenvaza.utils.sql.IDatabase;
import com.fenvaza.utils.user.User;
import com.fenvaza.utils.user.UserAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The v1 layer on the HSQL file database that DbManager picks from conf/application.properties. */
public class PersistenceV1Test {

	/**
	 * Shared by every test and set once in open().
	 */
	static IDatabase db;

	@BeforeClass
	public static void open() throws Exception {
		// The files of data/app are removed before DbManager opens it, so the schema script starts
		// on an empty database.
		TestDb.deleteHsql("data/app");
		db = DbManager.getInstance();
		// The cast holds only when DbManager's instance is an HsqlDB2.
		TestDb.schema("hsqldb.sql", ((HsqlDB2) db).getConnection());
	}

	static class Localitas extends LocalitaAdapter {
		Localitas() { super(PersistenceV1Test.db); }
		/**
		 * Exposes delete for a bean by passing its fields built with forcefill set to true.
		 */
		void delete(Localita l) { delete(getFields(l, true)); }
	}

	/**
	 * Longitude and latitude are fixed, so only name, province and altitude vary between test
	 * rows.
	 */
	static Localita localita(String nome, String prov, int alt) {
		Localita l = new Localita();
		l.setNome(nome); l.setProvincia(prov); l.setAltitudine(alt);
		l.setLongitudine(9.1); l.setLatitudine(39.2);
		return l;
	}

	@Test
	public void localitaJobs() throws Exception {
		assertEquals("HSQL", ConfigManager.getProperty(DbManager.PROPERTIES.DBTYPE));
		Localitas a = new Localitas();
		assertNull(a.create(localita("Nuoro", "NU", 554))); // LAST_INSERT_ID() is unknown to HSQL
		a.create(localita("Cagliari", "ca", 4));
		// Ordered by name, Cagliari comes before Nuoro, so index 0 is Cagliari and index 1 is
		// Nuoro.
		Vector all = a.getAll("nome");
		assertEquals(2, all.size());
		Localita ca = (Localita) all.get(0);
		// The province was stored as the lowercase "ca", yet the description is expected to name
		// Cagliari.
		assertEquals("Provincia di Cagliari", ca.getDescrizioneProvincia());
		assertEquals(Double.valueOf(39.2), ca.getLatitudine());
		ca.setAltitudine(10);
		a.update(ca);
		Localita back = (Localita) a.getByKey(ca.getId());
		assertEquals(Integer.valueOf(10), back.getAltitudine());
		assertEquals("Nuoro", ((Localita) a.getByKey(((Localita) all.get(1)).getId())).getNome());
		// Both rows have an altitude above 0 (10 and 554); the limit "1" keeps only one of them.
		assertEquals(1, a.getWithWhere("altitudine > 0", "nome DESC", "1").size());
		assertEquals(2L, ((Number) a.executeScalarQuery("SELECT COUNT(*) FROM localita").get(0)).longValue());
		a.delete(back);
		// Deleting Cagliari leaves only Nuoro.
		assertEquals(1, a.getAll().size());
		// update(fields, where) sets the chosen fields only; a lookup by two fields
		FieldSet f = a.getFields(a.getAll().get(0), true), set = new FieldSet(1), where = new FieldSet(1);
		f.get(LocalitaAdapter.Fields.NOME).setValue("Altro");
		f.get(LocalitaAdapter.Fields.ALTITUDINE).setValue(12);
		set.setFields(new Field[] { f.get(LocalitaAdapter.Fields.ALTITUDINE) });
		where.setFields(new Field[] { f.get(LocalitaAdapter.Fields.ID) });
		a.update(set, where);
		Localita model = new Localita();
		model.setId((Integer) f.get(LocalitaAdapter.Fields.ID).getValue());
		model.setAltitudine(12);
		// A lookup by id plus altitude 12 still finds the name "Nuoro", so the altitude was
		// written while the changed name was not.
		assertEquals("Nuoro", ((Localita) new Localitas().getByKeys(model)).getNome());
	}

	@Test
	public void userJobs() throws Exception {
		User u = new User();
		// The birth date has no time, so it reads back at midnight.
		u.setNome("Anna"); u.setCognome("Rossi"); u.setDataNascita(new FormattedDate("1980-05-17"));
		u.setUsername("anna"); u.setEmail("anna@example.org"); u.setLevel(2);
		// The creation date carries a time, which must come back to the second.
		u.setCDate(new FormattedDate("2024-01-02 10:11:12")); u.setActive(1);
		u.create(db);
		UserAdapter a = new UserAdapter(db);
		User r = (User) a.getWithWhere("username = 'anna'").get(0);
		assertEquals("Rossi", r.getCognome());
		assertEquals("1980-05-17 00:00:00", r.getDataNascita().fullString());
		assertEquals("2024-01-02 10:11:12", r.getCDate().fullString());
		assertEquals(Integer.valueOf(2), r.getLevel());
		assertTrue(r.isActive());
		// setActive(0) turns the flag off, so the update must store false.
		r.setEmail("rossi@example.org"); r.setActive(0);
		r.update(db);
		User s = (User) a.getByKey(r.getId());
		assertEquals("rossi@example.org", s.getEmail());
		assertFalse(s.isActive());
		// Fields left untouched keep their stored values through the update.
		assertEquals("anna", s.getUsername());

		// create() and update() with no database use DbManager's
		User n = new User();
		n.setNome("Nadia"); n.setUsername("nadia");
		n.create();
		User m = (User) a.getWithWhere("username = 'nadia'").get(0);
		m.setEmail("nadia@example.org");
		m.update();
		// one adapter updates two users in turn
		s.setCognome("Bianchi");
		a.update(s);
		m.setCognome("Sala");
		a.update(m);
		assertEquals("Bianchi", ((User) a.getByKey(s.getId())).getCognome());
		m = (User) a.getByKey(m.getId());
		assertEquals("Sala", m.getCognome());
		// The e-mail stored by m.update() survives the later surname update, so the adapter does
		// not carry one user's values into the next.
		assertEquals("nadia@example.org", m.getEmail());
	}

	@Test
	public void updateWithNoKeyFieldIsRefused() throws Exception {
		User o = new User();
		o.setNome("Olga"); o.setUsername("olga");
		o.create(db);
		// An adapter whose field set lacks the id, so update has no key to select a row by.
		UserAdapter keyless = new UserAdapter(db) {
			public FieldSet getFields(Object obj, boolean forcefill) {
				Field[] f = super.getFields(obj, forcefill).getFields();
				FieldSet s = new FieldSet(0);
				s.setFields(Arrays.copyOfRange(f, 1, f.length)); // no id, so no key field
				return s;
			}
		};
		User p = new User();
		p.setNome("Pia");
		assertThrows(IOException.class, () -> keyless.update(p));
		// The update wrote nothing, so Olga's row keeps its name.
		assertEquals("Olga", ((User) new UserAdapter(db).getWithWhere("username = 'olga'").get(0)).getNome());
	}

	@Test
	public void fillFromRequest() throws Exception {
		LocalitaAdapter a = new LocalitaAdapter(db);
		// "7" becomes the integer 7 and "40,9", written with a comma, becomes 40.9.
		a.fillFromRequest(TestDb.request(Map.of("id", "7", "nome", "Olbia", "altitudine", "15", "latitudine", "40,9")));
		FieldSet f = a.getFields();
		assertEquals(7, f.get(LocalitaAdapter.Fields.ID).getValue());
		assertEquals("Olbia", f.get(LocalitaAdapter.Fields.NOME).getValue());
		assertEquals(40.9, f.get(LocalitaAdapter.Fields.LATITUDINE).getValue());
		try {
			// A request with no id must be refused as missing a required parameter.
			a.fillFromRequest(TestDb.request(Map.of("nome", "Olbia")));
			fail();
		} catch (RequiredParameterException e) {
			// getHttpFieldName maps the field id back to its request name "id".
			assertEquals("id", a.getHttpFieldName(e.getField().getId()));
		}
	}
}
