/*
 * A v2 user: Persona's data plus level, username, e-mail, creation date and an active flag.
 * newAdapter gives the v2 base a UserAdapter over an IDatabase2.
 */
package com.fenvaza.utils.user2;

import com.fenvaza.utils.common.BeanAdapter2;
import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.sql.IDatabase2;

/**
 * Un utente: i dati di Persona piu' quelli di accesso, salvati da UserAdapter.
 */
public class User extends Persona {

	private Integer level;
	private String username;
	private String email;
	private FormattedDate cDate;
	/**
	 * Has no boolean setter, so it is set only from a number through setActive.
	 */
	private boolean active;

	@Override
	public BeanAdapter2 newAdapter(IDatabase2 db) {
		return new UserAdapter(db);
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public FormattedDate getCDate() {
		return cDate;
	}

	public void setCDate(FormattedDate cDate) {
		this.cDate = cDate;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Attivo se il valore e' diverso da 0; null vale non attivo.
	 */
	public void setActive(Integer active) {
		// For example, setActive(1) gives true, and both setActive(0) and setActive(null) give
		// false.
		this.active = active != null && active.intValue() != 0;
	}
}
