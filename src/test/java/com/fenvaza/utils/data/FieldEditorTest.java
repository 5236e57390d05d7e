/*
 * Tests FieldEditor's combo mapping and the FileChooser_FieldEditor panel, its handling of
 * setValue, and multiple selection, without any dialog on screen.
 */
package com.fenvaza.utils.data;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;

import org.junit.Test;

public class FieldEditorTest {

	/**
	 * Builds a DropdownAble from a label and an int. BeanAdapter2PanelTest uses it too.
	 */
	public static DropdownAble item(String text, int value) {
		return new DropdownAble() {
			// The int is boxed as an Integer, so assertEquals(128, value) compares two Integers by
			// equals.
			public Object getDropdownValue() { return value; }
			public String getDropdownText() { return text; }
		};
	}

	@Test
	public void comboShowsTextsAndGivesTheChosenItemsValue() {
		FieldEditor e = new FieldEditor(0, "Livello", new DropdownAble[] { item("Utente", 2), item("Admin", 128) });
		assertEquals("Admin", e.getCombofield().getItemAt(1));
		e.getCombofield().setSelectedIndex(1);
		assertEquals(128, e.getValue());
		// "2" equals String.valueOf(2), so the first item is selected.
		e.setValue("2");
		assertEquals("Utente", e.getCombofield().getSelectedItem());
		// "" matches no item, which leaves nothing chosen.
		e.setValue("");
		assertNull(e.getValue());
	}

	@Test
	public void fileChooserPanelHoldsLabelTextFieldAndScegli() {
		FileChooser_FieldEditor e = new FileChooser_FieldEditor(0, "File", "/tmp");
		List<Component> all = all(e.getPanel());
		assertTrue(all.contains(e.getLabel()));
		assertTrue(all.contains(e.getTxtfield()));
		// Besides the label and the text field, the panel must contain a button captioned
		// "Scegli...".
		assertTrue(all.stream().anyMatch(c -> c instanceof AbstractButton && "Scegli...".equals(((AbstractButton) c).getText())));
	}

	@Test
	public void fileChooserIgnoresSetValue() {
		FileChooser_FieldEditor e = new FileChooser_FieldEditor(0, "File", "/tmp");
		e.setValue("/tmp/a.txt");
		// setValue is expected to leave everything as it was: getValue stays null and the text
		// keeps the starting path.
		assertNull(e.getValue());
		assertEquals("/tmp", e.getTxtfield().getText());
	}

	@Test
	public void fileChooserKeepsEveryChosenFile() throws Exception {
		FileChooser_FieldEditor e = new FileChooser_FieldEditor(0, "File", "/tmp", null, true, JFileChooser.FILES_ONLY);
		// headless: a chooser that approves at once stands in for the dialog
		java.lang.reflect.Field f = FileChooser_FieldEditor.class.getDeclaredField("chooser");
		f.setAccessible(true);
		JFileChooser approving = new JFileChooser() {
			public int showOpenDialog(Component parent) { return APPROVE_OPTION; }
		};
		approving.setMultiSelectionEnabled(((JFileChooser) f.get(e)).isMultiSelectionEnabled());
		approving.setSelectedFiles(new File[] { new File("/tmp/a.txt"), new File("/tmp/b.txt") });
		f.set(e, approving);
		for (Component c : all(e.getPanel()))
			if (c instanceof AbstractButton) ((AbstractButton) c).doClick();
		// The chosen paths come back joined by File.pathSeparator, which is ':' on Unix and ';' on
		// Windows.
		assertEquals("/tmp/a.txt" + File.pathSeparator + "/tmp/b.txt", e.getValue());
	}

	/**
	 * Walks the tree depth first, listing each container before its children.
	 */
	private static List<Component> all(Container c) {
		List<Component> l = new ArrayList<Component>();
		for (Component x : c.getComponents()) {
			l.add(x);
			if (x instanceof Container) l.addAll(all((Container) x));
		}
		return l;
	}
}
