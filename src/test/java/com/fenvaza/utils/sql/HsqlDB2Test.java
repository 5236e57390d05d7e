/*
 * Tests HsqlDB2 on a file database rebuilt before each test: open deletes data/hsqltest's files
 * and old backups, opens HsqlDB2 and loads hsqldb.sql, and close shuts it down. Rows are made
 * through UserAdapter. Persistence is checked in the .script file HSQLDB writes, across
 * transactions, lookups, statement closing, a failed login, checkpoint, end and shutdown, and
 * backup with restore.
 */
package com.fenvaza.utils.sql;

import static org.junit.Assert.*;

import com.fenvaza.utils.TestDb;
import com.fenvaza.utils.user2.User;
import com.fenvaza.utils.user2.UserAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HsqlDB2 on a file database at data/hsqltest (backups in target/hsqlbackup/). */
public class HsqlDB2Test {

	static final String DB = "data/hsqltest", BK = "target/hsqlbackup/";
	HsqlDB2 db;

	@Before
	public void open() throws Exception {
		TestDb.deleteHsql(DB);
		File[] old = new File(BK).listFiles();
		// listFiles gives null when the folder does not exist yet, as on a first run.
		if (old != null) for (File f : old) f.delete();
		db = new HsqlDB2(DB);
		TestDb.schema("hsqldb.sql", db.getConnection());
	}

	@After
	public void close() throws Exception {
		db.shutdown();
	}

	User user(String nome) {
		User u = new User();
		u.setNome(nome);
		u.setUsername(nome.toLowerCase());
		u.setLevel(1);
		u.setActive(1);
		return u;
	}

	Object create(String nome) throws Exception {
		return new UserAdapter(db).create(user(nome));
	}

	int count() throws Exception {
		return new UserAdapter(db).getAll().size();
	}

	/**
	 * The .script file holds the database as SQL text, so finding a name there shows the row
	 * reached the disk.
	 */
	String script() throws Exception {
		return new String(Files.readAllBytes(Paths.get(DB + ".script")));
	}

	@Test
	public void createGivesIdAndTransactionsKeepOnlyCommitted() throws Exception {
		// Ids start at 1 in the fresh schema; the rolled-back Bruno took 2, and the final count of
		// 2 means only Anna and Carla remain.
		assertEquals(1, ((Number) create("Anna")).intValue());
		db.startTransaction();
		Object id = create("Bruno");
		assertEquals(2, ((Number) id).intValue());
		db.rollback();
		assertNull(new UserAdapter(db).getByKey(id));
		db.startTransaction();
		id = create("Carla");
		db.commit();
		assertTrue(script().contains("'Carla'"));
		assertEquals("Carla", ((User) new UserAdapter(db).getByKey(id)).getNome());
		assertEquals(2, count());
	}

	@Test
	public void lookupByTwoFields() throws Exception {
		create("Anna");
		User model = new User();
		model.setUsername("anna");
		model.setActive(1);
		// getByKeys matches on the fields set in the model, username and active here, not on id.
		assertEquals("Anna", ((User) new UserAdapter(db).getByKeys(model)).getNome());
	}

	@Test
	public void queriesCloseTheirStatements() throws Exception {
		List<Statement> opened = new ArrayList<Statement>();
		// Records the Statement behind every ResultSet; create, one getWithWhere and one scalar
		// query must give three, each closed by the adapter.
		UserAdapter a = new UserAdapter(new HsqlDB2(DB) {
			public ResultSet executeQuery(String sql, Connection c) {
				ResultSet r = super.executeQuery(sql, c);
				try { opened.add(r.getStatement()); } catch (SQLException e) { throw new RuntimeException(e); }
				return r;
			}
		});
		a.create(user("Anna"));
		assertEquals(1, a.getWithWhere("nome = 'Anna'").size());
		assertEquals(1L, ((Number) a.executeScalarQuery("SELECT COUNT(*) FROM users").get(0)).longValue());
		assertEquals(3, opened.size());
		for (Statement st : opened) assertTrue(st.isClosed());
	}

	@Test
	public void failedLoginThrows() throws Exception {
		// The instance from open is shut down first, so the wrong-password login is tried on files
		// no other instance holds open.
		db.shutdown();
		assertThrows(IOException.class, () -> new HsqlDB2(DB, "sa", "sbagliata").getConnection());
	}

	@Test
	public void checkpointEndShutdownWriteTheFiles() throws Exception {
		db.executeNonQuery("INSERT INTO users (nome) VALUES ('Anna')");
		// checkpoint, end and shutdown must each write the rows so far to .script; after shutdown
		// the .lck lock file is gone and a new HsqlDB2 finds all three rows.
		db.checkpoint();
		assertTrue(script().contains("'Anna'"));
		db.executeNonQuery("INSERT INTO users (nome) VALUES ('Bruno')");
		db.end();
		assertTrue(script().contains("'Bruno'"));
		db.executeNonQuery("INSERT INTO users (nome) VALUES ('Carla')");
		db.shutdown();
		assertTrue(script().contains("'Carla'"));
		assertFalse(new File(DB + ".lck").exists());
		db = new HsqlDB2(DB);
		assertEquals(3, count());
	}

	@Test
	public void backupAndRestore() throws Exception {
		create("Anna");
		db.backup("primo", BK);
		// backup leaves an empty marker named day_hsqltest_label.txt; the text before its first
		// underscore is the day prefix of the other copies.
		String[] txt = new File(BK).list((d, n) -> n.endsWith("_hsqltest_primo.txt"));
		assertEquals(1, txt.length);
		String day = txt[0].substring(0, txt[0].indexOf('_'));
		for (String ext : new String[] { ".properties", ".script" })
			assertTrue(ext, new File(BK + day + "_hsqltest" + ext).exists());
		// The .backup copy exists only when the database has a .backup file itself, hence the
		// equality.
		assertEquals(new File(DB + ".backup").exists(), new File(BK + day + "_hsqltest.backup").exists());
		assertEquals(0, new File(BK + txt[0]).length());
		create("Bruno");
		Thread.sleep(1100); // restore's own backup must not overwrite this one (same second)
		// Restoring brings back the state with Anna only, after first saving the current state
		// under a name containing _Restore_al_ and the day.
		db.restore(day + "_hsqltest", BK);
		assertEquals(1, new File(BK).list((d, n) -> n.contains("_Restore_al_" + day)).length);
		assertEquals(1, count());
		try {
			// A name without the day prefix is refused with the message "Filename errato.".
			db.restore("hsqltest", BK);
			fail();
		} catch (Exception e) {
			assertEquals("Filename errato.", e.getMessage());
		}
	}
}
