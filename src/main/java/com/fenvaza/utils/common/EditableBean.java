/*
 * Lets an editor read any bean's key the same way, through getId.
 */
package com.fenvaza.utils.common;

/**
 * Un bean modificabile da un editor: un id null indica un bean non ancora salvato.
 */
public interface EditableBean {

	public Integer getId();
}
