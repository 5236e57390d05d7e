package com.fenvaza.utils.data;

/**
 * An interface for all objects that can be represented in graphical dropdowns
 * 
 *
 */
public interface DropdownAble {

	/**
	 * The value a dropdown entry stands for; getDropdownText gives the text shown for it.
	 */
	public Object getDropdownValue();

	public String getDropdownText();

}
