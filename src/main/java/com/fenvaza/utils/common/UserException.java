/*
 * Wraps any Exception as a checked one; its message becomes the cause's toString.
 */
package com.fenvaza.utils.common;

/**
 * Eccezione applicativa controllata: la causa originale resta disponibile con getCause().
 */
public class UserException extends Exception {

	public UserException(Exception cause) {
		super(cause);
	}
}
