/*
 * Opens the HSQL database in data/example, runs the bundled schema script on it, then edits one
 * user in a Swing window whose panel comes from an EditorUserAdapter. The user is loaded, or a
 * blank User made, before the window exists. The window is built on the event thread, and closing
 * it shuts the database down.
 */
package com.fenvaza.utils.examples;

import com.fenvaza.utils.data.DropdownAble;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldEditor;
import com.fenvaza.utils.sql.HsqlDB2;
import com.fenvaza.utils.sql.IDatabase2;
import com.fenvaza.utils.user2.PersonaAdapter;
import com.fenvaza.utils.user2.Permissions;
import com.fenvaza.utils.user2.User;
import com.fenvaza.utils.user2.UserAdapter;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Edits a user of the HSQL users table (data/example) in a window; Salva stores it.
 * With an id as argument it edits that stored user, otherwise a new one.
 */
public class UserEditorExample {

	/** The levels of Permissions.Levels as dropdown items. */
	enum Level implements DropdownAble {
		/**
		 * Each constant pairs the label shown in the combo with the Permissions.Levels value that
		 * the level field holds.
		 */
		USER("Utente", Permissions.Levels.USER), EDITOR("Redattore", Permissions.Levels.EDITOR),
		ADMIN("Amministratore", Permissions.Levels.ADMIN);

		private final String text;
		private final int value;

		Level(String text, int value) {
			this.text = text;
			this.value = value;
		}

		/**
		 * The int is boxed as an Integer. FieldEditor.setValue picks an item by comparing
		 * String.valueOf of this value with the text of the stored level, so a user whose level
		 * equals EDITOR's value shows "Redattore".
		 */
		public Object getDropdownValue() {
			return value;
		}

		public String getDropdownText() {
			return text;
		}
	}

	/** A UserAdapter whose name, surname, username, e-mail and level fields carry editors. */
	static class EditorUserAdapter extends UserAdapter {
		// Kept by the adapter: create and update rebuild the fields, which must go on carrying
		// the editors on screen.
		private final FieldEditor nome = new FieldEditor(PersonaAdapter.Fields.NOME, "Nome", "", 20);
		private final FieldEditor cognome = new FieldEditor(PersonaAdapter.Fields.COGNOME, "Cognome", "", 20);
		private final FieldEditor username = new FieldEditor(Fields.USERNAME, "Username", "", 20);
		private final FieldEditor email = new FieldEditor(Fields.EMAIL, "E-mail", "", 20);
		/**
		 * A combo over the three levels, in declaration order, that starts with nothing chosen.
		 */
		private final FieldEditor level = new FieldEditor(Fields.LEVEL, "Livello", Level.values());

		EditorUserAdapter(IDatabase2 db) {
			super(db);
		}

		public void fillFields(Object obj) {
			// The editable fields first: super.fillFields gives them their values and adds the rest.
			fields.add(PersonaAdapter.Fields.NOME, Field.Type.STRING, null, false, nome);
			fields.add(PersonaAdapter.Fields.COGNOME, Field.Type.STRING, null, false, cognome);
			fields.add(Fields.USERNAME, Field.Type.STRING, null, false, username);
			fields.add(Fields.EMAIL, Field.Type.STRING, null, false, email);
			fields.add(Fields.LEVEL, Field.Type.INTEGER, null, false, level);
			super.fillFields(obj);
		}
	}

	public static void main(String[] args) throws Exception {
		HsqlDB2 db = new HsqlDB2("data/example");
		try (InputStream in = UserEditorExample.class.getResourceAsStream("/schema/hsqldb.sql")) {
			// Each non-blank piece between semicolons runs as its own statement, so the whitespace
			// after the last semicolon is skipped.
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
				if (!sql.isBlank()) db.executeNonQuery(sql);
			}
		}
		EditorUserAdapter adapter = new EditorUserAdapter(db);
		// args[0] must parse as an integer; otherwise Integer.valueOf throws NumberFormatException
		// before any window opens.
		Object user = args.length > 0 ? adapter.getByKey(Integer.valueOf(args[0])) : new User();
		// A null from getByKey is taken to mean that no stored user has that id.
		if (user == null) throw new IllegalArgumentException("No user " + args[0]);

		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(args.length > 0 ? "Utente " + args[0] : "Nuovo utente");
			frame.add(adapter.getPanel(user));
			// Disposing on close is what lets windowClosed below run, so the database is shut down
			// once the window has gone.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					try {
						db.shutdown();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			frame.pack();
			frame.setVisible(true);
		});
	}
}
