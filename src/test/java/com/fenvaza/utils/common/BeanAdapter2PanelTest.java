/*
 * Checks the Swing panel that a BeanAdapter2 builds from its FieldEditors on a fresh HSQL file
 * database: the layout, creating and updating through Salva, a failing save, and the copying of
 * values between the bean, the fields and the editors.
 */
package com.fenvaza.utils.common;

import static com.fenvaza.utils.data.FieldEditorTest.item;
import static org.junit.Assert.*;

import com.fenvaza.utils.TestDb;
import com.fenvaza.utils.data.DropdownAble;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldEditor;
import com.fenvaza.utils.sql.HsqlDB2;
import com.fenvaza.utils.user2.PersonaAdapter;
import com.fenvaza.utils.user2.User;
import com.fenvaza.utils.user2.UserAdapter;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BeanAdapter2PanelTest {

	static final String DB = "data/BeanAdapter2PanelTest";
	/**
	 * The field ids of the two edited fields, which also index the array returned by getEditors.
	 */
	static final int NOME = PersonaAdapter.Fields.NOME, LEVEL = UserAdapter.Fields.LEVEL;
	static HsqlDB2 db;

	/** A user adapter whose name and level carry editors. */
	static class Adapter extends UserAdapter {
		FieldEditor nome = new FieldEditor(NOME, "Nome", "", 10);
		/**
		 * The combo items have values 2 and 128, so a stored level shows up as "Utente" or
		 * "Admin".
		 */
		FieldEditor level = new FieldEditor(LEVEL, "Livello", new DropdownAble[] { item("Utente", 2), item("Admin", 128) });

		Adapter() {
			super(BeanAdapter2PanelTest.db);
		}

		public void fillFields(Object obj) {
			fields.add(NOME, Field.Type.STRING, null, false, nome);
			fields.add(LEVEL, Field.Type.INTEGER, null, false, level);
			super.fillFields(obj);
		}
	}

	@BeforeClass
	public static void open() throws Exception {
		// Files left from an earlier run are removed before the database opens, so the schema
		// script creates the tables from scratch.
		TestDb.deleteHsql(DB);
		db = new HsqlDB2(DB);
		TestDb.schema("hsqldb.sql", db.getConnection());
	}

	@AfterClass
	public static void close() throws Exception {
		db.shutdown();
	}

	@Before
	public void empty() throws Exception {
		// Every test starts with an empty users table, because rows() reads them all.
		db.executeNonQuery("DELETE FROM users");
	}

	@Test
	public void panelPairsLabelsWithEditorsAboveSalva() {
		Adapter a = new Adapter();
		JPanel p = a.getPanel(null);
		GridBagLayout g = (GridBagLayout) p.getLayout();
		// The expected order: name label, name field, level label, level combo, then the component
		// at index 4.
		Component[] c = { a.nome.getLabel(), a.nome.getTxtfield(), a.level.getLabel(), a.level.getCombofield(), p.getComponent(4) };
		for (int i = 0; i < c.length; i++) {
			GridBagConstraints k = g.getConstraints(c[i]);
			assertSame(p, c[i].getParent());
			// Component i should sit in row i/2 and column i%2. For example, the combo (i=3) is at
			// row 1, column 1, and c[4] is at row 2, column 0.
			assertEquals(i / 2, k.gridy);
			assertEquals(i % 2, k.gridx);
		}
		// The button row spans both columns.
		assertEquals(2, g.getConstraints(c[4]).gridwidth);
		assertEquals("Salva", salva(p).getText());
	}

	@Test
	public void salvaCreatesANewUserAndUpdatesAStoredOne() throws Exception {
		Adapter a = new Adapter();
		JPanel p = a.getPanel(new User());
		a.nome.setValue("Anna");
		// 128 selects the "Admin" item.
		a.level.setValue(128);
		salva(p).doClick();
		// The first Salva inserts a row.
		assertEquals("Anna 128;", rows());
		a.nome.setValue("Bea"); // the new key was kept: the same row
		salva(p).doClick();
		assertEquals("Bea 128;", rows());

		Adapter b = new Adapter();
		// A panel over a row read back from the database, with its key set, so Salva updates that
		// row.
		p = b.getPanel(new UserAdapter(db).getAll().get(0));
		b.nome.setValue("Cleo");
		salva(p).doClick();
		assertEquals("Cleo 128;", rows());
	}

	@Test
	public void salvaThatFailsTellsTheUser() throws Exception {
		Adapter a = new Adapter();
		JPanel p = a.getPanel(null);
		a.nome.setValue("Anna".repeat(13)); // 52 characters: users.nome holds 50
		// headless, the message dialog can't open: asking for it throws
		assertThrows(HeadlessException.class, salva(p)::doClick);
		// The failed save left no row behind.
		assertEquals("", rows());
	}

	@Test
	public void getEditorsFillsThemFromAStoredUserOnly() {
		User u = new User();
		u.setNome("Dora");
		u.setLevel(2);
		FieldEditor[] e = new Adapter().getEditors(u);
		// The user has no id yet, so the editors stay empty: "" for the text field and null for
		// the combo.
		assertEquals("", e[NOME].getValue());
		assertNull(e[LEVEL].getValue());
		u.setId(7);
		e = new Adapter().getEditors(u);
		// With id 7 set the user counts as stored, so its name and level reach the editors; level
		// 2 selects "Utente".
		assertEquals("Dora", e[NOME].getValue());
		assertEquals(2, e[LEVEL].getValue());
		// The id field has no editor, so its slot in the array is null.
		assertNull(e[PersonaAdapter.Fields.ID]);
	}

	@Test
	public void refreshEditorsShowsTheFieldsValues() throws Exception {
		Adapter a = new Adapter();
		// getEditors runs first, so the editors exist before refreshEditors copies the field
		// values into them.
		a.getEditors(null);
		a.updateField(NOME, "Elsa");
		a.updateField(LEVEL, 128);
		a.refreshEditors();
		assertEquals("Elsa", a.nome.getValue());
		assertEquals(128, a.level.getValue());
	}

	private static JButton salva(JPanel p) {
		// The panel's last child is a panel whose first component is the Salva button.
		return (JButton) ((JPanel) p.getComponent(p.getComponentCount() - 1)).getComponent(0);
	}

	private static String rows() throws Exception {
		String s = "";
		try (Statement st = db.getConnection().createStatement(); ResultSet r = st.executeQuery("SELECT nome, level FROM users")) {
			while (r.next()) s += r.getString(1) + " " + r.getInt(2) + ";";
		}
		return s;
	}
}
