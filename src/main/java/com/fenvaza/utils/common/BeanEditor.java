/*
 * Velocity command that edits one bean through its BeanAdapter2: an id parameter loads the bean
 * into the fields and the context, and the exec flag writes request parameters back, updating the
 * loaded bean or creating a new record. It always returns a null template.
 */
package com.fenvaza.utils.common;

import com.fenvaza.utils.http.VelocityCommand;
import com.fenvaza.utils.http.servlet.GtServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;

public abstract class BeanEditor extends VelocityCommand {
	protected static final String DEFAULT_TEMPLATE = "edit.vm";

	private static final String ID = "id";

	public BeanEditor(GtServlet callerServlet) {
		super(callerServlet);
	}

	@Override
	public abstract VelocityCommand clone();

	abstract public BeanAdapter2 getAdapter();

	@Override
	public Template exec(HttpServletRequest req, HttpServletResponse resp,
			Context ctx) throws Exception {

		BeanAdapter2 adp = getAdapter();
		Integer selectedId = getIntParam(ID, false);
		ModelBean2 e = null;

		if (selectedId != null) {
			e = (ModelBean2) adp.getByKey(selectedId);
			adp.fillFields(e);
			ctx.put(ContextKeys.OBJECT, e);
		} else {
			// Without an id the cached fields are marked dirty so the next getFields rebuilds them
			// through fillFields(null).
			adp.getFields().setDirty(true);
		}

		if (getBooleanParam(Strings.EXEC)) {
			// With parz_edit the parameters absent from the request leave their fields untouched;
			// without it they become null in an existing bean (a new one starts empty anyway).
			adp.fillFromRequest(req, e != null && !getBooleanParam(Strings.PARTIAL_EDIT));
			if (e != null) {
				adp.getFromFields(e);
				adp.update();
			} else {
				Object id = adp.create(null);
				// The new record is reloaded by its returned key so the context holds the stored
				// bean.
				ctx.put(ContextKeys.OBJECT, adp.getByKey(id));
			}
		}

		return null;
	}

}
