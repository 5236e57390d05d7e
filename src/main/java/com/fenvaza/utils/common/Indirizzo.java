/*
 * Data holder with four package-private fields and no methods.
 */
package com.fenvaza.utils.common;

public class Indirizzo {
	Localita localita;
	String via;
	Integer numero;
	Boolean residenza;
}
