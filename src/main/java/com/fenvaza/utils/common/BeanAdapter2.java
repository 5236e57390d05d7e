/*
 * Abstract adapter that keeps one cached field set between SQLAdapter2's database layer, HTTP
 * requests and a Swing form. The set is rebuilt through the subclass's fillFields whenever it is
 * missing, dirty or forced, and the request, result-set, updateField and editor methods all write
 * into it. The editors array and the panel are each built once, and the save button copies editor
 * values into the fields before creating or updating the record. refreshEditors reads the editors
 * array, so getEditors or getPanel must run first.
 */
package com.fenvaza.utils.common;

import com.fenvaza.utils.data.EditableField;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldEditor;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.http.IAdapterException;
import com.fenvaza.utils.http.IHttpAdapter;
import com.fenvaza.utils.http.exception.ParameterException;
import com.fenvaza.utils.sql.IDatabase2;
import com.fenvaza.utils.sql.SQLAdapter2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import sun.awt.OrientableFlowLayout;

public abstract class BeanAdapter2 extends SQLAdapter2 implements IHttpAdapter {

	protected BeanAdapter2(IDatabase2 db) {
		super(db);
		this.db=db;
	}

	protected BeanAdapter2() {
		super();
	}

	public FieldSet getFields() {
		return getFields(null);
	}

	public FieldSet getFields(Object o) {
		return getFields(o,false);
	}
	
	/**
	 * While the cache is valid the argument is ignored, so a different object has no effect unless
	 * forcefill is true or the set was marked dirty.
	 */
	public FieldSet getFields(Object obj,boolean forcefill) {
		if (fields==null || fields.isDirty() || forcefill) {
			fields=new FieldSet(getFieldsCount());
			fillFields(obj);
		}
		return fields;
	}

	public Field getField(int pos) {
		return getFields().get(pos);
	}
	
	/**
	 * Must add getFieldsCount() fields to the freshly created set from obj; getFields() passes
	 * null here, so implementations have to accept null.
	 */
	abstract public void fillFields(Object obj);

	/**
	 * With doNulls false an absent parameter leaves its field as it was; with doNulls true it sets
	 * the field to null and marks wasNull. A ParameterException from check is tagged with the HTTP
	 * parameter name before being rethrown, so the caller can tell which input failed.
	 */
	public void fillFromRequest(HttpServletRequest r,boolean doNulls) throws IAdapterException {
		Field f=null;
		Field[] list=getFields().getFields();
		String s=null,name=null;
		for (int i = 0; i < list.length; i++) {
		      f=list[i];
		      name=getHttpFieldName(f.getId());
		      s=r.getParameter(name);
		      try {
			      if (s!=null || doNulls) {
				      f.setValue(s);
				      f.setWasNull(s==null);
				      f.check();
			      }			    	  
		      } catch(ParameterException pe) {
		    	  pe.setParamName(name);
		    	  throw pe;
		      }
		}		
	}
	
	public void fillFromRequest(HttpServletRequest r) throws IAdapterException {
		fillFromRequest(r,true);		
	}

	public void fillFromResultSet(ResultSet r) throws IAdapterException,SQLException {
		setFieldsFormRS(r);
	}

	/**
	 * Each updateField variant sets the value, marks the field dirty and only then checks it, so a
	 * value that fails the check is already stored.
	 */
	public void updateField(Field f,Object newValue) throws IAdapterException {
		f.setValue(newValue);
		f.setDirty(true);
		f.check();
	}

	public void updateField(int fieldNum,Object newValue) throws IAdapterException {
		Field[] list=getFields().getFields();
		list[fieldNum].setValue(newValue);
		list[fieldNum].setDirty(true);
		list[fieldNum].check();
	}

	/**
	 * Matches on the HTTP name of position i and does not stop at the first hit, so every field
	 * sharing that name is updated.
	 */
	public void updateField(String name,Object newValue) throws IAdapterException {
		Field[] list=getFields().getFields();
		Field f=null;
		for (int i = 0; i < list.length; i++) 
			if (getHttpFieldName(i).equals(name)) {
				f=list[i];
				if (f!=null) {
					f.setValue(newValue);
					f.setDirty(true);
					f.check();					
				}
			}
	}

	public void fillFromEditors() throws Exception{
		FieldEditor ed=null;
		for (Field f : getFields().getFields()) {
			if (f instanceof EditableField) {
				ed=((EditableField) f).getEditor();
				if (ed.getCombofield() != null ) 
					f.setValue(ed.getValue());
				else
					f.setValue(ed.getValue().toString());
			}
		}
		
	}
    
	//GUI
	protected JPanel taskPane=null;
	private FieldEditor[] editors=null;
	
	/**
	 * Initial values are filled only for a bean with a non-null id, which also forces the field
	 * set to be rebuilt from it; a null field shows as an empty string. The array is indexed by
	 * field id and built on the first call only, so later calls return it unchanged whatever obj
	 * is.
	 */
	public FieldEditor[] getEditors(Object obj) {
		boolean fill=(obj!=null && ((EditableBean) obj).getId()!=null) ;
		FieldEditor ed=null;
		if (editors==null) {
			editors=new FieldEditor[getFieldsCount()];
			for (Field f : getFields(obj, fill).getFields()) {
				if (f instanceof EditableField) {
					 ed =  ((EditableField) f).getEditor();
					 editors[f.getId()]=ed;
					 if (fill) ed.setValue(f.wasNull()?"":f.getValue().toString()); 
				}
			}
		}
		return editors;
	}
	
	public void refreshEditors() {
		for (Field f : getFields().getFields()) {
			FieldEditor e=editors[f.getId()];
			if (e!=null) e.setValue(f.wasNull()?"":f.getValue().toString());
		}
	}

	 public JPanel getPanel(Object isEdit) {
		 if (taskPane==null)
		 {
			 taskPane=new JPanel();
			 taskPane.setLayout(new GridBagLayout());

			 GridBagConstraints  c = new GridBagConstraints();

			 //display fields, label and editor on the same row
			 int cell=0;
			 for (FieldEditor e : getEditors(isEdit)) {
				 if (e!=null) {
					 c.insets=new Insets(6,4,6,4);

					 c.gridx=0;
					 // cell advances twice per editor, so halving it puts label and editor on one
					 // row: the first editor uses cells 0 and 1, both row 0, the second cells 2
					 // and 3, row 1.
					 c.gridy=cell++/2;
					 c.anchor=GridBagConstraints.EAST;
					 taskPane.add(e.getLabel(),c);
					 
					 c.gridx=1;
					 c.gridy=cell++/2;
					 c.anchor=GridBagConstraints.WEST;
					 if (e.getCombofield()!=null) taskPane.add(e.getCombofield(),c); 
					 	else taskPane.add(e.getTxtfield(),c);
				 }
			 }

			 //buttons			 
			 OrientableFlowLayout ly=new OrientableFlowLayout(OrientableFlowLayout.HORIZONTAL);
			 JPanel btns=new JPanel(ly);
			 ly.setAlignment(OrientableFlowLayout.RIGHT);

			 JButton save_JButton=new JButton("Salva");			 
			 save_JButton.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					try {
						fillFromEditors();
						// A null key means the record has not been stored yet, so it is created
						// from the fields and keeps the new key, so a second Salva updates that row;
						// otherwise the existing row is updated. An error is printed and shown to the user.
						if (fields.getKey().getValue()==null) {
							Object id=BeanAdapter2.this.create(BeanAdapter2.this.getFromFields());
							if (id!=null) fields.getKey().setValue(id.toString());
						} else
							BeanAdapter2.this.update();								
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(taskPane, "Salvataggio non riuscito: " + ex.getMessage(),
								"Errore", JOptionPane.ERROR_MESSAGE);
					}
					
				}}	 
			 );
			 btns.add(save_JButton);
			 
			 // After three non-null editors cell is 6, so the button row lands on row 3 and spans
			 // both columns.
			 c.gridx=0;
			 c.gridy=cell++/2;
			 c.fill=GridBagConstraints.BOTH;
			 c.gridwidth=2;
			 c.insets.top=10;
			 taskPane.add(btns,c);

		 }
		 
		 // Container.add returns the component it was given, so this places taskPane in a new
		 // wrapper and returns taskPane itself.
		 return (JPanel) new JPanel().add(taskPane);
	 }

	 
}
