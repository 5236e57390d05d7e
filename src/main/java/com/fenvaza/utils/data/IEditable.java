package com.fenvaza.utils.data;

/**
 * An object implementing this interface means that it has some editable components 
 * to show changing its value(s)
 */
public interface IEditable {
	
	/**
	 * TO BE IMPLEMENTED
	 * @return an array of UMist's FieldEditor controls 
	 */
	public FieldEditor[] getEditors();

}
