/*
 * Holds a person's key, name, surname and birth date as a v2 ModelBean2. Its getId also serves
 * EditableBean, so editors can tell a stored bean from a new one by whether the id is null.
 */
package com.fenvaza.utils.user2;

import com.fenvaza.utils.common.EditableBean;
import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.common.ModelBean2;

/**
 * I dati anagrafici di una persona, letti e scritti da PersonaAdapter.
 */
public abstract class Persona extends ModelBean2 implements EditableBean {

	private Integer id;
	private String nome;
	private String cognome;
	/**
	 * A FormattedDate keeps the pattern it was read with, so toString prints the birth date in
	 * that same form.
	 */
	private FormattedDate dataNascita;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCognome() {
		return cognome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public FormattedDate getDataNascita() {
		return dataNascita;
	}

	public void setDataNascita(FormattedDate dataNascita) {
		this.dataNascita = dataNascita;
	}
}
