package com.fenvaza.utils.data;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Fields editor handling a file's path
 *
 */
public class FileChooser_FieldEditor extends FieldEditor {

	private JFileChooser chooser = null;
	/**
	 * Set only when the dialog is approved. The constructor's path only opens the chooser there,
	 * so getValue returns null until then.
	 */
	private String value = null;

	/**
	 *  Constructs a file choosing field
	 * @param id field position (index) in the FieldSet 
	 * @param label label to show before the editor
	 * @param value default path for the editor's initialization
	 */
	public FileChooser_FieldEditor(int id, String label, String value) {
		this(id, label, value, null, false, JFileChooser.FILES_AND_DIRECTORIES);
	}
	
	/**
	 *  
	 *  The filters is made like this:
	 *  <p><code>
	 *  filters = new String[][]{
	 *  		{ "boo", "bao" },
	 *  		{ "png", "ebd" },
	 *  }
	 *  </code></p>
	 *  Note that only the first four extensions of a filter are used,
	 *  and filters without any extension are ignored!
	 * 
	 * @param id field position (index) in the FieldSet 
	 * @param label label to show before the editor
	 * @param value default path for the editor's initialization
	 * @param filters the file extensions accepted
	 */
	public FileChooser_FieldEditor(int id, String label, 
			String value, String[][] filters) {
		this(id, label, value, filters, false, JFileChooser.FILES_AND_DIRECTORIES);
	}
	
	/**
	 * 
	 *  The filters is made like this:
	 *  <p><code>
	 *  filters = new String[][]{
	 *  		{ "boo", "bao" },
	 *  		{ "png", "ebd" },
	 *  }
	 *  </code></p>
	 *  Note that only the first four extensions of a filter are used,
	 *  and filters without any extension are ignored!
	 * 
	 * @param id field position (index) in the FieldSet 
	 * @param label label to show before the editor
	 * @param value default path for the editor's initialization
	 * @param filters the file extensions accepted
	 * @param allowMultiple should allow multiple selection
	 * @param filemode JFileChooser.FILES_ONLY/JFileChooser.DIRECTORIES_ONLY/JFileChooser.FILES_AND_DIRECTORIES
	 */
	public FileChooser_FieldEditor(int id, String label, String value,
			String[][] filters, boolean allowMultiple, int filemode) {
		super(id, label, value, 20);
		// The value is used as the starting directory; null starts in the user's default
		// directory.
		this.chooser = new JFileChooser(value);
		// Yea, one can permit choosing multiple files
		this.chooser.setMultiSelectionEnabled(allowMultiple);
		// Set selection mode
		this.chooser.setFileSelectionMode(filemode);
		// If up and runnin, add all filters
		if (filters!=null) {
			// filter[0] is the description and the rest are extensions. Arrays of length 0 or 1
			// are skipped, and elements after filter[4] are dropped.
			for (String[] filter : filters) {
				if (filter.length==2)
					this.chooser.addChoosableFileFilter(
							new FileNameExtensionFilter(filter[0],filter[1])
							);
				else if (filter.length==3)
					this.chooser.addChoosableFileFilter(
							new FileNameExtensionFilter(filter[0],filter[1],filter[2])
							);
				else if (filter.length==4)
					this.chooser.addChoosableFileFilter(
							new FileNameExtensionFilter(filter[0],filter[1],filter[2],filter[3])
							);
				else if (filter.length>4) // At most four extensions are used
					this.chooser.addChoosableFileFilter(
							new FileNameExtensionFilter(filter[0],filter[1],filter[2],filter[3],filter[4])
							);
			}
		}
	}

	public JPanel getPanel() {
		return getPanel(false);
	}

	public JPanel getPanel(boolean refresh) {
		// The panel is built once and reused unless refresh is true; rebuilding calls getEditor
		// again and so creates a new button.
		if(refresh || panel == null) {
			panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.add(label);
			label.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
			panel.add(Box.createHorizontalGlue());
			panel.add(getEditor());
		}
		return panel;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Ignored so that only the dialog sets the path.
	 */
	public void setValue(Object v) {
		//Overridden to not do anything...
	}

	
	/**
	 * @return the file chooser and a button that shows that file chooser modal
	 */
	public JComponent getEditor() {
		// Builds a fresh panel and button on every call.
		JPanel p = new JPanel(new BorderLayout(5,5));
		p.add(super.getEditor(), BorderLayout.CENTER);
		// Add the chooser wrapped in an explore button
		JButton ch = new JButton("Scegli...");
		ch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//Handle open button action.
		        int returnVal = chooser.showOpenDialog(null);
				// Store the chosen path if the user approved the dialog; with multiple selection
				// the chosen paths are joined by File.pathSeparator
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File f = chooser.getSelectedFile();
		            if (chooser.isMultiSelectionEnabled() && chooser.getSelectedFiles().length > 0) {
		            	value = "";
		            	for (File s : chooser.getSelectedFiles())
		            		value += (value.length() > 0 ? File.pathSeparator : "") + s.getAbsolutePath();
		            } else if (f!=null) 
		            	value = f.getAbsolutePath();
		            else
		            	value = null;
		        }
			}

		});
		p.add(ch, BorderLayout.EAST);
		return p;
	}

	public void reset() {
		// Clears the chosen path; the chooser keeps its current directory.
		this.value = null;
	}

}
