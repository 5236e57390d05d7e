/*
 * Adds the user editor under both the empty command and "user", so either request reaches a
 * UserEditor.
 */
package com.fenvaza.utils.http.servlet;

import com.fenvaza.utils.user2.UserEditor;

import javax.servlet.ServletException;

/**
 * Servlet dell'applicazione web: l'editor degli utenti, anche senza cmd.
 */
public class UserServlet extends GtServlet {

	@Override
	public void init() throws ServletException {
		// The inherited setup runs before the commands are added.
		super.init();
		addCommand("", new UserEditor(this));
		addCommand("user", new UserEditor(this));
	}
}
