/*
 * Integration tests of the v2 persistence layer on the MariaDB database the web application is
 * configured for. open points ConfigManager at src/main/webapp, takes DbManager2's shared database
 * and empties users, and every test shares that database and table. Tests cover UserAdapter's
 * queries and updates, and User's own create and update. They also check that an update without a
 * key field is refused, a login whose password holds URL-reserved characters, filling fields from
 * a request, transactions, pool shutdown and Permissions.check.
 */
package com.fenvaza.utils.user2;

import static org.junit.Assert.*;

import com.fenvaza.utils.TestDb;
import com.fenvaza.utils.common.ConfigManager;
import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.http.exception.ParameterException;
import com.fenvaza.utils.sql.DbManager2;
import com.fenvaza.utils.sql.IDatabase2;
import com.fenvaza.utils.sql.MySqlDB;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The v2 layer on MariaDB, with the web application's settings. */
public class PersistenceV2Test {

	static IDatabase2 db;

	@BeforeClass
	public static void open() throws Exception {
		ConfigManager.setWebappRoot("src/main/webapp");
		db = DbManager2.getStaticInstance();
		Connection c = db.getConnection();
		db.executeNonQuery("DELETE FROM users", c);
		db.freeConnection(c);
	}

	static class Users extends UserAdapter {
		Users() { super(PersistenceV2Test.db); }
		/**
		 * Deletes by the full filled FieldSet of the object, not by a key-only set as in
		 * AccessDBTest.
		 */
		void delete(Object u) throws Exception { delete(getFields(u, true)); }
	}

	static User user(String nome, String cognome, String username) throws Exception {
		User u = new User();
		u.setNome(nome); u.setCognome(cognome); u.setUsername(username);
		u.setEmail(username + "@example.org"); u.setLevel(Permissions.Levels.EDITOR);
		u.setDataNascita(new FormattedDate("19800517")); u.setCDate(new FormattedDate("2024-01-02 10:11:12"));
		u.setActive(1);
		return u;
	}

	@Test
	public void userAdapterJobs() throws Exception {
		assertTrue(db instanceof MySqlDB);
		Users a = new Users();
		Integer id = ((Number) a.create(user("Anna", "Verdi", "anna"))).intValue();
		Object id2 = a.create(user("Bruno", "Bianchi", "bruno"));
		User u = (User) a.getByKey(id);
		assertEquals("Verdi", u.getCognome());
		// The compact 19800517 form given in user reads back at midnight, and
		// Permissions.Levels.EDITOR reads back as level 4.
		assertEquals("1980-05-17 00:00:00", u.getDataNascita().fullString());
		assertEquals("2024-01-02 10:11:12", u.getCDate().fullString());
		assertEquals(Integer.valueOf(4), u.getLevel());
		assertTrue(u.isActive());
		User model = new User();
		model.setUsername("bruno");
		model.setActive(1);
		assertEquals(((Number) id2).intValue(), ((User) a.getByKeys(model)).getId().intValue());
		assertEquals("Bianchi", ((User) a.getAll("cognome").get(0)).getCognome());
		assertEquals(2, a.getAll().size());
		assertEquals(1, a.getWithWhere("nome = 'Anna'").size());
		assertEquals(2L, ((Number) a.executeScalarQuery("SELECT COUNT(*) FROM users").get(0)).longValue());

		u.setEmail("verdi@example.org"); u.setActive(0);
		// update(u) writes the whole object; the getByKey after it leaves the row in the adapter,
		// so updateField can change one field by column name or by index before update() saves
		// them.
		a.update(u);
		a.getByKey(id);
		a.updateField("nome", "Annalisa");
		a.updateField(UserAdapter.Fields.LEVEL, 2);
		a.update();
		u = (User) a.getByKey(id);
		assertEquals("verdi@example.org", u.getEmail());
		assertFalse(u.isActive());
		assertEquals("Annalisa", u.getNome());
		assertEquals(Integer.valueOf(2), u.getLevel());

		Connection c = db.getConnection();
		// The password is set with plain SQL; getByAuth must then match it, refuse a wrong one and
		// return no rows for a username full of quotes and OR '1'='1'.
		PreparedStatement ps = c.prepareStatement("UPDATE users SET password = ? WHERE id = ?");
		ps.setString(1, "segreta");
		ps.setInt(2, id);
		ps.executeUpdate();
		ps.close();
		assertEquals(id, ((User) a.getByAuth("anna", "segreta").get(0)).getId());
		assertEquals(0, a.getByAuth("anna", "sbagliata").size());
		assertEquals(0, a.getByAuth("anna' OR '1'='1", "x").size());
		ps = c.prepareStatement("SELECT * FROM users WHERE id = ?");
		ps.setInt(1, id);
		// getByStatment runs a statement the caller prepared and maps its rows to User objects.
		assertEquals("Annalisa", ((User) a.getByStatment(ps).get(0)).getNome());

		a.delete(a.getByKey(id2));
		assertEquals(1, a.getAll().size());
	}

	@Test
	public void modelBeanCreateUpdate() throws Exception {
		User u = user("Carla", "Neri", "carla");
		u.create(db);
		UserAdapter a = new UserAdapter(db);
		User r = (User) a.getWithWhere("username = 'carla'").get(0);
		r.setCognome("Mori");
		r.update(db);
		assertEquals("Mori", ((User) a.getByKey(r.getId())).getCognome());
		// with no database, DbManager2's
		u = user("Nadia", "Russo", "nadia");
		u.create();
		r = (User) a.getWithWhere("username = 'nadia'").get(0);
		r.setCognome("Sala");
		r.update();
		assertEquals("Sala", ((User) a.getByKey(r.getId())).getCognome());
	}

	@Test
	public void updateWithNoKeyFieldIsRefused() throws Exception {
		Object id = new Users().create(user("Olga", "Galli", "olga"));
		Users keyless = new Users() {
			public FieldSet getFields(Object obj, boolean forcefill) {
				Field[] f = super.getFields(obj, forcefill).getFields();
				FieldSet s = new FieldSet(0);
				// Dropping the first field removes id, the only key field, so update must throw
				// IOException, and Olga's row staying unchanged shows nothing was written.
				s.setFields(Arrays.copyOfRange(f, 1, f.length)); // no id, so no key field
				return s;
			}
		};
		assertThrows(IOException.class, () -> keyless.update(user("Pia", "Conti", "pia")));
		assertEquals("Galli", ((User) new Users().getByKey(id)).getCognome());
	}

	@Test
	public void loginWithUrlReservedCharacters() throws Exception {
		// db/setup-mariadb.sql makes this login
		MySqlDB m = new MySqlDB("localhost", "fenvaza", "fenvaza_url", "50%&fenvaza", "1", "1");
		m.freeConnection(m.getConnection());
		m.end();
	}

	@Test
	public void fillFromRequest() throws Exception {
		UserAdapter a = new UserAdapter(db);
		// With false the second request keeps what the first set (nome Dario, level 6); with true,
		// fields absent from the request become null.
		a.fillFromRequest(TestDb.request(Map.of("id", "3", "nome", "Dario", "level", "6")), false);
		a.fillFromRequest(TestDb.request(Map.of("id", "3", "cognome", "Rossi")), false);
		FieldSet f = a.getFields();
		assertEquals("Dario", f.get(PersonaAdapter.Fields.NOME).getValue());
		assertEquals(6, f.get(UserAdapter.Fields.LEVEL).getValue());
		a.fillFromRequest(TestDb.request(Map.of("id", "3", "cognome", "Rossi")), true);
		assertNull(f.get(PersonaAdapter.Fields.NOME).getValue());
		assertTrue(f.get(UserAdapter.Fields.LEVEL).wasNull());
		try {
			// A bad value is reported with its HTTP parameter name, level.
			a.fillFromRequest(TestDb.request(Map.of("id", "3", "level", "x")), false);
			fail();
		} catch (ParameterException e) {
			assertEquals("level", e.getParamName());
		}
	}

	@Test
	public void transactions() throws Exception {
		Connection c = db.getConnection();
		// Every statement runs on the one connection, so startTransaction, rollback and commit act
		// on the same session; only the committed row remains.
		db.startTransaction(c);
		db.executeNonQuery("INSERT INTO users (username) VALUES ('annullato')", c);
		db.rollback(c);
		db.startTransaction(c);
		db.executeNonQuery("INSERT INTO users (username) VALUES ('confermato')", c);
		db.commit(c);
		db.freeConnection(c);
		UserAdapter a = new UserAdapter(db);
		assertEquals(0, a.getWithWhere("username = 'annullato'").size());
		assertEquals(1, a.getWithWhere("username = 'confermato'").size());
	}

	@Test
	public void shutdownClosesThePool() throws Exception {
		Connection c = db.getConnection();
		db.freeConnection(c);
		db.shutdown();
		// The freed connection is closed by shutdown, not just kept in the pool.
		assertTrue(c.isClosed());
	}

	@Test
	public void permissions() {
		// The first case shares the USER bit and passes; the second shares no bit and fails.
		assertTrue(Permissions.check(Permissions.Levels.ADMIN | Permissions.Levels.USER, Permissions.Levels.USER));
		assertFalse(Permissions.check(Permissions.Levels.USER, Permissions.Levels.ADMIN | Permissions.Levels.EDITOR));
	}
}
