/*
 * A java.util.Date that remembers the pattern it was parsed with, so toString prints it back in
 * that same shape. fullString and dmyString always use fixed patterns instead.
 */
package com.fenvaza.utils.common;

import com.fenvaza.utils.data.Field;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Una data che conosce il proprio formato: toString() la rende in quel formato.
 */
public class FormattedDate extends Date {

	// Formati letti, dal piu' lungo: quelli di Field.Cost
	private static final String[] FORMATS = { Field.Cost.DATETIMEFORMAT_DASHED, Field.Cost.DATEFORMAT_DASHED,
			Field.Cost.DATETIMEFORMAT, Field.Cost.DATEFORMAT };

	/**
	 * A date made with the no-argument constructor holds the current time and prints with the
	 * dashed date-time pattern.
	 */
	private String format = Field.Cost.DATETIMEFORMAT_DASHED;

	public FormattedDate() {
		super();
	}

	/**
	 * Legge la data in uno dei formati di Field.Cost e ne conserva il formato.
	 * I decimali dei secondi che JDBC aggiunge ai timestamp ("...:ss.0") sono ignorati.
	 * @throws ParseException se il testo non e' una data
	 */
	public FormattedDate(String s) throws ParseException {
		for (String f : FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(f);
			// Strict parsing rejects out-of-range parts, such as a month of 13, instead of rolling
			// them over.
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(s, pos);
			// The rest of the text after the pattern must be empty, or for a pattern ending in
			// seconds it may be a dot and digits. Example: "2024-01-02 10:11:12.0" parses with
			// ".0" accepted, while "1980-05-17" fails the first pattern, which needs a time, and
			// is read by a later one at midnight.
			if (d != null && s.substring(pos.getIndex()).matches(f.endsWith("ss") ? "(\\.\\d*)?" : "")) {
				setTime(d.getTime());
				format = f;
				return;
			}
		}
		throw new ParseException("Data non valida: " + s, 0);
	}

	/**
	 * The pattern is not checked here; an invalid one makes toString throw
	 * IllegalArgumentException.
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	public String toString() {
		return new SimpleDateFormat(format).format(this);
	}

	/**
	 * La data e l'ora nella forma yyyy-MM-dd HH:mm:ss, usata nelle query.
	 */
	public String fullString() {
		return new SimpleDateFormat(Field.Cost.DATETIMEFORMAT_DASHED).format(this);
	}

	/**
	 * La data nella forma giorno/mese/anno.
	 */
	public String dmyString() {
		return new SimpleDateFormat("dd/MM/yyyy").format(this);
	}
}
