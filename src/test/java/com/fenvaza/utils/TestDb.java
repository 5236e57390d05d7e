/*
 * Shared test helpers: run a schema script read from src/main/resources/schema, delete an HSQL
 * file database, and build a request that answers only getParameter.
 */
package com.fenvaza.utils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/** Test helper: runs the project's schema files, clears HSQL file databases, fakes a request. */
public class TestDb {

	/** Runs each ';'-ended statement of src/main/resources/schema/NAME on conn. */
	public static void schema(String name, Connection conn) throws Exception {
		// The path is relative to the working directory, so tests must run from the project root.
		String sql = new String(Files.readAllBytes(Paths.get("src/main/resources/schema", name)), StandardCharsets.UTF_8);
		try (Statement s = conn.createStatement()) {
			for (String st : sql.split(";")) {
				// Pieces that are blank are skipped, such as the text after the last ';'.
				if (st.trim().length() > 0) s.execute(st);
			}
		}
	}

	/** Deletes the files of the HSQL database at path (data/name.*). */
	public static void deleteHsql(String path) {
		File f = new File(path);
		// The absolute form gives a bare name like "data/app" its parent directory. listFiles
		// returns null when that directory is missing.
		File[] all = f.getAbsoluteFile().getParentFile().listFiles();
		if (all == null) return;
		for (File x : all) {
			// The name plus a dot matches the database's own files, such as app.script or an
			// app.tmp directory for "data/app", but not apple.script.
			if (x.getName().startsWith(f.getName() + ".")) {
				if (x.isDirectory()) {
					// A directory is emptied first because File.delete fails on a non-empty one;
					// only one level is emptied.
					for (File y : x.listFiles()) y.delete();
				}
				x.delete();
			}
		}
	}

	/** A request whose getParameter(name) answers from p; its other methods answer null. */
	public static HttpServletRequest request(Map<String, String> p) {
		// Every method except getParameter returns null, so a method returning a primitive would
		// fail when that null is unboxed.
		return (HttpServletRequest) Proxy.newProxyInstance(TestDb.class.getClassLoader(),
				new Class[] { HttpServletRequest.class },
				(o, m, args) -> m.getName().equals("getParameter") ? p.get(args[0]) : null);
	}
}
