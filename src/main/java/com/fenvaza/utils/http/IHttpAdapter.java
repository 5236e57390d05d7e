package com.fenvaza.utils.http;

import javax.servlet.http.HttpServletRequest;

/**
 * Contract for filling fields from a request and for naming each field inside that request.
 */
public interface IHttpAdapter {
	/**
	 * Riempie l'oggetto con i valori dei campi recuperati da una richiesta HTTP
	 * 
	 * La gestione delle eccezioni e' demandata al chiamante.
	 * 
	 * @param req
	 *            richiesta HTTP
	 */
	public void fillFromRequest(HttpServletRequest req)	throws IAdapterException;

	/**
	 * Retrieve a HTTP non-ambiguous name for the specified field.
	 * 
	 * @param fieldIdx
	 *            Index of the field
	 * @return The HTTP-field name of the field
	 */
	String getHttpFieldName(int fieldIdx);
}
