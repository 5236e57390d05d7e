/*
 * Runs AdapterGeneratorUtil.main with System.out sent to a buffer and restored in finally, even if
 * main throws. It then checks the listing of schema magazzini: magazzino with its INT id and
 * articolo appear, users does not, and the output ends with the disconnect message.
 */
package com.fenvaza.utils.sql;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Needs db/setup-mariadb.sql: root's TCP password and schema magazzini. */
public class AdapterGeneratorUtilTest {

	@Test
	public void printsTheColumnsOfMagazzini() {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			AdapterGeneratorUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = b.toString();
		assertTrue(s, s.contains("TABLE_NAME = magazzino\nCOLUMN_NAME = id\t\tTYPE_NAME = INT"));
		assertTrue(s, s.contains("TABLE_NAME = articolo"));
		assertFalse(s, s.contains("TABLE_NAME = users"));
		assertTrue(s, s.endsWith("Database connection terminated\n"));
	}
}
