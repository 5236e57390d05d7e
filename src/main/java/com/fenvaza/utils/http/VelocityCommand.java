/*
 * Base for commands whose three-argument exec returns the Velocity Template to render. A command
 * may chain to a next command and name another to run on error. setReqResp caches the request's
 * parameter map in params, and every get*Param helper reads that map. So setReqResp, or
 * setNextCommand on the target, must run before the helpers, or params is null. Helpers use only
 * the first value of a parameter and treat an empty string as absent. They throw
 * RequiredParameterException for a missing mandatory value and ParameterException for an
 * unparsable one.
 */
package com.fenvaza.utils.http;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.http.exception.ParameterException;
import com.fenvaza.utils.http.exception.RequiredParameterException;
import com.fenvaza.utils.http.servlet.GtServlet;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;

public abstract class VelocityCommand extends Command {

	// Defaults
	public interface DefaultTemplates {
		final static String VOID = "void.vm";
	}

	// Common context keys
	public interface ContextKeys {
		final static String LIST = "list";

		final static String OBJECT = "obj";

		final static String ERROR = "err";
		final static String MESSAGE = "msg";

		final static String RESULT = "res";
	}

	public interface Strings {
		/**
		 * The only value getBooleanParam(String) accepts as true.
		 */
		final static String TRUE = "1";

		final static String EXEC = "exec";
		final static String PARTIAL_EDIT = "parz_edit";
	}

	// indica il comando successivo da eseguire o null se il proprio e' l'ultimo
	private VelocityCommand nextCommand = null;

	// indica il comando da eseguire all'errore; se null si usa il comando stesso
	private VelocityCommand onErrorCommand = null;

	/**
	 * Maps a parameter name to its String[] values; the map is raw, so each helper casts.
	 */
	protected Map params = null;

	public VelocityCommand(GtServlet callerServlet) {
		super(callerServlet);
	}

	/**
	 * Unlike Command.setReqResp, this also caches the parameter map that the helpers read.
	 */
	public void setReqResp(HttpServletRequest req, HttpServletResponse resp) {
		this.request = req;
		this.response = resp;

		params = this.request.getParameterMap();
	}

	/**
	 * Empty implementation of Command.exec; subclasses put their logic in the abstract
	 * three-argument exec.
	 */
	public void exec(HttpServletRequest req, HttpServletResponse resp) {

	}

	public VelocityCommand getNextCommand() {
		return nextCommand;
	}

	/**
	 * Falls back to this command, so the result is never null.
	 */
	public VelocityCommand getOnErrorCommand() {
		if (onErrorCommand != null) {
			return onErrorCommand;
		}

		return this;
	}

	/**
	 * Replaces cmd's params with m, so the next command reads m and not its own request map; a
	 * null cmd throws NullPointerException.
	 */
	public void setNextCommand(VelocityCommand cmd, Map m) {
		nextCommand = cmd;

		nextCommand.params = m;
	}

	/**
	 *
	 * @return the template to be shown
	 * @throws Exception
	 */
	public abstract Template exec(HttpServletRequest req, HttpServletResponse resp, Context ctx) throws Exception;

	public abstract VelocityCommand clone();

	/**
	 * A first value of "" counts as absent: it throws RequiredParameterException when mandatory
	 * and returns null otherwise.
	 */
	public String getParam(String fieldstr, boolean mandatory) throws ParameterException {
		String value = null;

		String[] vals = (String[]) params.get(fieldstr);

		if(vals != null && vals.length > 0)
			value = vals[0];

		if(value != null && value.length() >= 1) {
			value.replaceAll("'", "'");
			return value;
		}

		else if(mandatory)
			throw new RequiredParameterException(fieldstr);
		else
			return null;
	}

	public Integer getIntParam(String fieldstr, boolean mandatory) throws ParameterException {
		String value = null;

		String[] vals = (String[]) params.get(fieldstr);

		if(vals != null && vals.length > 0)
			value = vals[0];

		if(value != null && value.length() >= 1) {
			try {
				// For "abc" this throws ParameterException naming the field; " 5" also fails,
				// because Integer does not trim.
				return new Integer(value);
			} catch (Exception e) {
				throw new ParameterException(fieldstr);
			}
		}

		else if(mandatory)
			throw new RequiredParameterException(fieldstr);
		else
			return null;
	}

	public Double getDoubleParam(String name, boolean mandatory) throws ParameterException {
		String value = null;

		String[] vals = (String[]) params.get(name);

		if(vals != null && vals.length > 0)
			value = vals[0].replaceAll(",", ".");

		if(value != null && value.length() >= 1) {
			try {
				return new Double(value);
			} catch(Exception e) {
				throw new ParameterException(name);
			}
		}

		else if(mandatory)
			throw new RequiredParameterException(name);
		else
			return null;
	}

	public FormattedDate getDateParam(String name, boolean mandatory) throws ParameterException {
		String value = null;

		String[] vals = (String[]) params.get(name);

		if(vals != null && vals.length > 0)
			value = vals[0];

		if(value != null && value.length() >= 1) {
			try {
				return new FormattedDate(value);
			} catch(Exception e) {
				throw new ParameterException(name);
			}
		}

		else if(mandatory)
			throw new RequiredParameterException(name);
		else
			return null;
	}

	/**
	 * Only the exact string "1" gives true; "true", "yes", a missing value and an empty value all
	 * give false.
	 */
	public boolean getBooleanParam(String name) {
		String value = null;

		String[] vals = (String[]) params.get(name);

		if(vals != null && vals.length > 0)
			value = vals[0];

		if(value != null && value.length() >= 1)
			return value.equals(Strings.TRUE);
		else
			return false;
	}

	public Boolean getBooleanParam(String name, boolean mandatory) throws ParameterException {
		String value = null;

		String[] vals = (String[]) params.get(name);

		if(vals != null && vals.length > 0)
			value = vals[0];

		if(value != null && value.length() >= 1) {
			int fc = value.indexOf(',');
			int fd = value.indexOf('.');

			if(fc > fd)
				value = value.replaceAll(".", "").replace(",", ".");

			try {
				// new Boolean(String) yields true only for "true" in any letter case and false for
				// any other text.
				return new Boolean(value);
			} catch(Exception e) {
				throw new ParameterException(name);
			}
		}

		else if(mandatory)
			throw new RequiredParameterException(name);
		else
			return null;
	}

	/**
	 * howmany is a minimum count. With 3 values and howmany=2, all 3 are returned; with 1 value
	 * and howmany=2, it throws RequiredParameterException. With no values and howmany<=0, the
	 * result is null, not an empty list.
	 */
	public ArrayList<String> getParams(String name, int howmany) throws ParameterException {
		String[] vals = (String[]) params.get(name);

		int n = 0;

		if(vals != null)
			n = vals.length;

		if(n == 0 || n < howmany)
			if(howmany > 0)
				throw new RequiredParameterException(name);
			else
				return null;

		else {
			ArrayList<String> arr = new ArrayList<String>(n);

			for(int i = 0; i < n; i++)
				arr.add(vals[i].replaceAll("'", "'"));

			return arr;
		}
	}

	/**
	 * Follows the same count rules as getParams. The first unparsable entry throws
	 * ParameterException with a name like "ids[1]", and values parsed before it are dropped.
	 */
	public ArrayList<Integer> getIntParams(String name, int howmany) throws ParameterException {
		String[] vals = (String[]) params.get(name);

		int n = 0;

		if(vals != null)
			n = vals.length;

		if(n == 0 || n < howmany)
			if(howmany > 0)
				throw new RequiredParameterException(name);
			else
				return null;

		else {
			ArrayList<Integer> arr = new ArrayList<Integer>(n);

			for(int i = 0; i < n; i++) {
				try {
					arr.add(new Integer(vals[i]));
				} catch (Exception e) {
					throw new ParameterException(name + "[" + i + "]");
				}
			}

			return arr;
		}
	}

	/**
	 * Follows the same count and error rules as getIntParams, parsing each entry with
	 * FormattedDate.
	 */
	public ArrayList<FormattedDate> getDateParams(String name, int howmany) throws ParameterException {
		String[] vals = (String[]) params.get(name);

		int n = 0;

		if(vals != null)
			n = vals.length;

		if(n == 0 || n < howmany)
			if(howmany > 0)
				throw new RequiredParameterException(name);
			else
				return null;

		else {
			ArrayList<FormattedDate> arr = new ArrayList<FormattedDate>(n);

			for(int i = 0; i < n; i++) {
				try {
					arr.add(new FormattedDate(vals[i]));
				} catch (Exception e) {
					throw new ParameterException(name + "[" + i + "]");
				}
			}

			return arr;
		}
	}
}
