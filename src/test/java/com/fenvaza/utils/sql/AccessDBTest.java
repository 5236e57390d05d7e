/*
 * Tests AccessDB on Access .mdb files built on the fly with the UCanAccess JDBC driver. mdb makes
 * a fresh file with an empty users table, and every test opens an AccessDB on it, ended again in
 * the @After method. The tests check that a freed connection is handed back, run UserAdapter's
 * full create, read, update and delete cycle, and expect an IOException for a missing file.
 */
package com.fenvaza.utils.sql;

import static org.junit.Assert.*;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.user2.User;
import com.fenvaza.utils.user2.UserAdapter;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** AccessDB on an .mdb file made by UCanAccess, reached through the JDBC-ODBC stand-in. */
public class AccessDBTest {

	AccessDB db;

	/** A new target/NAME.mdb holding an empty users table, made by UCanAccess with no login in this JVM. */
	static String mdb(String name) throws Exception {
		String file = "target/" + name + ".mdb";
		// Deleting first gives every run an empty database; newdatabaseversion=V2000 has
		// UCanAccess create the file in Access 2000 format.
		new File(file).delete();
		try (Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + file
				+ ";newdatabaseversion=V2000")) {
			// COUNTER is Access's autonumber type, which makes id generated on insert.
			c.createStatement().execute("CREATE TABLE users (id COUNTER PRIMARY KEY, nome TEXT(50), cognome TEXT(50),"
					+ " datanascita DATETIME, username TEXT(50), email TEXT(100), level INTEGER, cdate DATETIME, active INTEGER)");
		}
		return file;
	}

	@After
	public void end() throws Exception {
		if (db != null) db.end();
	}

	@Test
	public void poolOfOneHandsBackItsConnection() throws Exception {
		db = new AccessDB(mdb("access-pool"));
		assertEquals(2, db.getDbType());
		Connection c = db.getConnection();
		ResultSet rs = db.executeQuery("SELECT COUNT(*) FROM users", c);
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
		db.freeConnection(c);
		// Asking again after freeing gives back the very same connection, so the pool reuses it
		// rather than opening another.
		assertSame(c, db.getConnection());
	}

	static class Users extends UserAdapter {
		Users(IDatabase2 db) { super(db); }
		void delete(User u) throws Exception {
			// A one-field set holding only the key field of the fully filled user, so delete
			// matches by id alone.
			FieldSet keys = new FieldSet(1);
			keys.add(0, getFields(u, true).getKey());
			delete(keys);
		}
	}

	static User user(String nome, String cognome) throws Exception {
		User u = new User();
		u.setNome(nome);
		u.setCognome(cognome);
		u.setDataNascita(new FormattedDate("1980-05-17"));
		u.setUsername(nome.toLowerCase());
		u.setEmail(nome.toLowerCase() + "@example.org");
		u.setLevel(3);
		u.setCDate(new FormattedDate("2024-01-02 10:20:30"));
		u.setActive(1);
		return u;
	}

	@Test
	public void userAdapterCreatesReadsUpdatesDeletes() throws Exception {
		db = new AccessDB(mdb("access-users"));
		Users a = new Users(db);
		// On this database create returns null, while the HSQLDB and MariaDB tests get the new id
		// back.
		assertNull(a.create(user("Anna", "Rossi")));
		a.create(user("Bruno", "Rossi"));
		Vector all = a.getAll();
		assertEquals(2, all.size());
		// The WHERE text, the ORDER BY text and "1", which leaves one of the two rows: Bruno,
		// first in descending order.
		Vector top = a.getWithWhere("cognome = 'Rossi'", "nome DESC", "1");
		assertEquals(1, top.size());
		User b = (User) top.get(0);
		assertEquals("Bruno", b.getNome());
		// Dates round-trip: cdate keeps its time to the second and datanascita reads back as
		// 17/05/1980.
		assertEquals("2024-01-02 10:20:30", b.getCDate().fullString());
		assertEquals("17/05/1980", b.getDataNascita().dmyString());
		assertTrue(b.isActive());
		b.setEmail("b@example.org");
		a.update(b);
		assertEquals("b@example.org", ((User) a.getByKey(b.getId())).getEmail());
		a.delete(b);
		assertNull(a.getByKey(b.getId()));
		assertEquals(1, a.getAll().size());
	}

	/**
	 * The timeout stops a hanging open from blocking the run; the missing file must surface as
	 * IOException.
	 */
	@Test(timeout = 20000, expected = IOException.class)
	public void missingFileThrows() throws Exception {
		new File("target/access-missing.mdb").delete();
		new AccessDB("target/access-missing.mdb").getConnection();
	}
}
