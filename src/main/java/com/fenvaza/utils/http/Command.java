/*
 * Base for request handlers tied to a GtServlet: subclasses implement exec, name their template
 * and supply clone. setReqResp keeps the request and response in fields for later use. getDatabase
 * delegates to the calling servlet.
 */
package com.fenvaza.utils.http;

import com.fenvaza.utils.http.servlet.GtServlet;
import com.fenvaza.utils.sql.IDatabase2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class Command implements Cloneable {
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected GtServlet callerServlet;

	public Command(GtServlet callerServlet) {
		super();

		this.callerServlet = callerServlet;
	}

	public abstract void exec(HttpServletRequest req, HttpServletResponse resp)
	throws Exception;

	public abstract String getTemplateName();

	@Override
	public abstract Command clone();

	public void setReqResp(HttpServletRequest req, HttpServletResponse resp) {
		this.request = req;
		this.response = resp;
	}

	@Deprecated
	public IDatabase2 getDatabase() {
		return callerServlet.getDatabase();
	}
}
