/*
 * A Swing editor for one field: a label plus either a text field or a combo box. getValue and
 * setValue convert between the on-screen text and the field value.
 */
package com.fenvaza.utils.data;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor Swing di un campo: un'etichetta e un campo di testo, oppure una combo
 * di elementi DropdownAble.
 */
public class FieldEditor {

	/**
	 * The index under which adapters file this editor, matching the field id it edits.
	 */
	protected int id;
	protected JPanel panel = null;
	protected JLabel label = null;
	protected JTextField txtfield = null;
	protected JComboBox<String> combofield = null;
	/**
	 * Holds items in the same order as the combo entries, so combo index i stands for items[i].
	 */
	private DropdownAble[] items = null;

	/**
	 * @param id posizione del campo nel FieldSet
	 * @param label etichetta mostrata prima dell'editor
	 * @param value valore iniziale
	 * @param columns larghezza del campo di testo
	 */
	public FieldEditor(int id, String label, String value, int columns) {
		this.id = id;
		this.label = new JLabel(label);
		this.txtfield = new JTextField(value, columns);
	}

	/**
	 * Editor a combo: mostra getDropdownText() di ogni elemento; parte senza scelta, come un
	 * campo di testo vuoto.
	 */
	public FieldEditor(int id, String label, DropdownAble[] items) {
		this.id = id;
		this.label = new JLabel(label);
		this.items = items;
		this.combofield = new JComboBox<String>();
		for (DropdownAble d : items) {
			combofield.addItem(d.getDropdownText());
		}
		// With no selection, getValue returns null until the user picks an item.
		combofield.setSelectedIndex(-1);
	}

	public JComponent getEditor() {
		// The combo takes precedence because only one of the two widgets is ever built.
		if (combofield != null) return combofield;
		return txtfield;
	}

	/**
	 * Per la combo il getDropdownValue() dell'elemento scelto, altrimenti il testo.
	 */
	public Object getValue() {
		if (combofield == null) return txtfield.getText();
		int i = combofield.getSelectedIndex();
		// A selected index of -1 means no choice, so getValue returns null; otherwise it returns
		// the item's value rather than the text shown for it.
		return i < 0 ? null : items[i].getDropdownValue();
	}

	/**
	 * Per la combo sceglie l'elemento il cui valore ha la stessa forma testuale di v.
	 */
	public void setValue(Object v) {
		// null is shown as an empty text, and for a combo it selects nothing.
		String s = (v == null ? "" : v.toString());
		if (combofield == null) {
			txtfield.setText(s);
			return;
		}
		// The selection is cleared first, so a value that matches no item leaves the combo empty.
		// If several items print alike, the last of them wins. Both setValue(128) and
		// setValue("128") select the item whose value is 128.
		combofield.setSelectedIndex(-1);
		for (int i = 0; i < items.length; i++) {
			if (String.valueOf(items[i].getDropdownValue()).equals(s)) combofield.setSelectedIndex(i);
		}
	}

	public JLabel getLabel() {
		return label;
	}

	public JTextField getTxtfield() {
		return txtfield;
	}

	public JComboBox<String> getCombofield() {
		return combofield;
	}
}
