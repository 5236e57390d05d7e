/*
 * The web command that shows, creates and updates users through the BeanEditor base, using the
 * default template.
 */
package com.fenvaza.utils.user2;

import com.fenvaza.utils.common.BeanAdapter2;
import com.fenvaza.utils.common.BeanEditor;
import com.fenvaza.utils.http.VelocityCommand;
import com.fenvaza.utils.http.servlet.GtServlet;

/**
 * Editor web degli utenti: mostra, crea e aggiorna un User con UserAdapter.
 */
public class UserEditor extends BeanEditor {

	public UserEditor(GtServlet callerServlet) {
		super(callerServlet);
	}

	@Override
	public BeanAdapter2 getAdapter() {
		// Builds a new adapter on every call, over the servlet's current database.
		return new UserAdapter(callerServlet.getDatabase());
	}

	@Override
	public String getTemplateName() {
		return DEFAULT_TEMPLATE;
	}

	@Override
	public VelocityCommand clone() {
		// Builds a fresh editor bound to the same servlet; no other state is carried over.
		return new UserEditor(callerServlet);
	}
}
