/*
 * Tests GtServlet.handleRequest on chains of in-memory commands. getTemplate is overridden to
 * return an unloaded Template that only carries its name, so results are compared by name. Each
 * Cmd records its template in ran when executed and may throw. run links the commands, registers
 * the first under the empty name and calls handleRequest with a request that answers null to
 * everything. The last test sends the logged user through a map-backed session.
 */
package com.fenvaza.utils.http.servlet;

import static org.junit.Assert.*;

import com.fenvaza.utils.common.ConfigManager;
import com.fenvaza.utils.common.UserException;
import com.fenvaza.utils.http.VelocityCommand;
import com.fenvaza.utils.http.exception.ParameterException;
import com.fenvaza.utils.user2.User;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.*;

import javax.servlet.http.*;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.apache.velocity.tools.generic.DateTool;
import org.junit.Test;

/** handleRequest with chained test commands (templates named, not loaded), and the logged user. */
public class GtServletTest {
	/**
	 * JUnit makes a new instance per test method, so ran, ctx and servlet start fresh for each
	 * test but are shared by the calls to run within one.
	 */
	private final List<String> ran = new ArrayList<String>();
	private final Context ctx = new VelocityContext();
	private final GtServlet servlet = new GtServlet() {
		public Template getTemplate(String name) { Template t = new Template(); t.setName(name); return t; }
	};

	class Cmd extends VelocityCommand {
		final String template; final Exception fail;
		Cmd(String template, Exception fail) { super(servlet); this.template = template; this.fail = fail; }
		public Template exec(HttpServletRequest q, HttpServletResponse r, Context c) throws Exception {
			ran.add(template);
			if (fail != null) throw fail;
			return null;
		}
		public String getTemplateName() { return template; }
		public VelocityCommand clone() { return this; }
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> c, InvocationHandler h) {
		return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, h);
	}

	private String run(Cmd... chain) throws Exception {
		for (int i = 1; i < chain.length; i++) chain[i - 1].setNextCommand(chain[i], new HashMap());
		// The request proxy answers null to every call, and each test relies on that reaching the
		// command registered under the empty name.
		servlet.addCommand("", chain[0]);
		return servlet.handleRequest(proxy(HttpServletRequest.class, (p, m, a) -> null), null, ctx).getName();
	}

	@Test
	public void chainRunsAndTheLastTemplateIsRendered() throws Exception {
		assertEquals("b.vm", run(new Cmd("a.vm", null), new Cmd("b.vm", null)));
		assertEquals(Arrays.asList("a.vm", "b.vm"), ran);
		assertTrue(ctx.get("dateTool") instanceof DateTool);
	}

	@Test
	public void errorStopsTheChainAndRendersTheOnErrorTemplate() throws Exception {
		// The failing second command stops the chain before c.vm, yet its own b.vm is still
		// returned, with the exception stored as param_error.
		assertEquals("b.vm", run(new Cmd("a.vm", null), new Cmd("b.vm", new ParameterException("x")), new Cmd("c.vm", null)));
		assertEquals(Arrays.asList("a.vm", "b.vm"), ran);
		assertNotNull(ctx.get("param_error"));
		// A UserException from the first command stops the chain as well, is stored as err and
		// leaves d.vm as the template.
		assertEquals("d.vm", run(new Cmd("d.vm", new UserException(null)), new Cmd("e.vm", null)));
		assertNotNull(ctx.get("err"));
	}

	@Test
	public void loggedUserIsKeptInTheSessionUnderTheSeed() {
		ConfigManager.setWebappRoot("src/main/webapp");
		Map<Object, Object> attrs = new HashMap<Object, Object>();
		// Any call with two or more arguments is treated as setAttribute and any other as
		// getAttribute, both on attrs, so the test can read the stored attribute directly.
		HttpSession s = proxy(HttpSession.class, (p, m, a) -> a.length > 1 ? attrs.put(a[0], a[1]) : attrs.get(a[0]));
		// Every request method returns the session, so both forms of getSession reach it.
		HttpServletRequest r = proxy(HttpServletRequest.class, (p, m, a) -> s);
		User u = new User();
		servlet.setLoggedUser(u, r);
		assertSame(u, attrs.get("fenvaza_loggeduser"));
		assertSame(u, servlet.getLoggedUser(r));
	}
}
