/*
 * Tests VelocityCommand's parameter getters on the map a command receives through setNextCommand.
 * The boolean argument marks a parameter as required. Missing or unparsable values raise
 * ParameterException or its subclass RequiredParameterException, and failure reports the class
 * with getParamName.
 */
package com.fenvaza.utils.http;

import static org.junit.Assert.*;

import com.fenvaza.utils.http.exception.ParameterException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/** The parameter getters of a command whose parameters setNextCommand hands over. */
public class VelocityCommandTest {

	static class Cmd extends VelocityCommand {
		Cmd() { super(null); }
		public Template exec(HttpServletRequest q, HttpServletResponse r, Context c) { return null; }
		public String getTemplateName() { return null; }
		public VelocityCommand clone() { return this; }
	}

	/** Pairs of name and values, the values split at "|". */
	private static VelocityCommand with(String... kv) {
		Map<String, String[]> m = new HashMap<String, String[]>();
		// Values are split at "|", so "1|2|3" becomes three values, while "" still yields one
		// empty value.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1].split("\\|"));
		Cmd c = new Cmd();
		// A throwaway command passes the map to c, the way a chained command gets its parameters;
		// c is the one queried.
		new Cmd().setNextCommand(c, m);
		return c;
	}

	private static String failure(ThrowingRunnable r) {
		ParameterException e = assertThrows(ParameterException.class, r);
		return e.getClass().getSimpleName() + " " + e.getParamName();
	}

	@Test
	public void singleValues() throws Exception {
		VelocityCommand c = with("s", "abc", "e", "", "i", "42", "d", "1,5", "dt", "2024-03-01", "b", "1", "t", "TRUE");
		assertEquals("abc", c.getParam("s", true));
		// An empty value counts as absent: null when not required, RequiredParameterException when
		// required.
		assertNull(c.getParam("e", false));
		assertEquals(Integer.valueOf(42), c.getIntParam("i", true));
		assertEquals(1.5, c.getDoubleParam("d", true), 0);
		assertEquals("2024-03-01", c.getDateParam("dt", true).toString());
		// With one argument "1" reads as true and "TRUE" as false; passing true makes "TRUE" true,
		// and a missing parameter gives null.
		assertTrue(c.getBooleanParam("b"));
		assertFalse(c.getBooleanParam("t"));
		assertTrue(c.getBooleanParam("t", true));
		assertNull(c.getBooleanParam("none", false));
	}

	@Test
	public void missingOrBadValuesThrow() {
		VelocityCommand c = with("e", "", "i", "x", "d", "y", "dt", "z");
		assertEquals("RequiredParameterException e", failure(() -> c.getParam("e", true)));
		assertEquals("ParameterException i", failure(() -> c.getIntParam("i", true)));
		assertEquals("ParameterException d", failure(() -> c.getDoubleParam("d", true)));
		assertEquals("ParameterException dt", failure(() -> c.getDateParam("dt", true)));
	}

	@Test
	public void listsFollowTheCountRule() throws Exception {
		VelocityCommand c = with("ids", "1|2|3", "dts", "2024-03-01|20240302", "bad", "1|x");
		// The number is a minimum count: three values meet 3 and 2, a demand for 4 throws
		// RequiredParameterException, and a missing parameter with 0 gives null.
		assertEquals(Arrays.asList("1", "2", "3"), c.getParams("ids", 3));
		assertEquals(Arrays.asList(1, 2, 3), c.getIntParams("ids", 2));
		assertEquals(2, c.getDateParams("dts", 1).size());
		assertNull(c.getParams("none", 0));
		assertEquals("RequiredParameterException ids", failure(() -> c.getParams("ids", 4)));
		// A bad element is reported with its index, bad[1] for "x".
		assertEquals("ParameterException bad[1]", failure(() -> c.getIntParams("bad", 1)));
	}
}
