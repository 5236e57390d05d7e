/*
 * Tests how Field and the AField family turn text into typed values: each case builds a field,
 * feeds it a string with setValue and reads it back with getValue, wasNull or a formatted string.
 * They fix the accepted number and date forms, and show that a failed parse keeps the previous
 * value. They also show that a mandatory empty field fails check, and that FieldSet.getKey refuses
 * sets without exactly one key field.
 */
package com.fenvaza.utils.data;

import static org.junit.Assert.*;

import com.fenvaza.utils.common.FormattedDate;
import com.fenvaza.utils.data.Field.Type;
import com.fenvaza.utils.data.fields.AField;
import com.fenvaza.utils.data.fields.DateField;
import com.fenvaza.utils.data.fields.FieldException;
import com.fenvaza.utils.data.fields.StringField;
import com.fenvaza.utils.http.exception.ParameterException;
import com.fenvaza.utils.http.exception.RequiredParameterException;

import org.junit.Test;

public class FieldTest {

	/**
	 * A fresh field with index 0 for every call, so no assertion sees a value left over from
	 * another.
	 */
	static Object parse(int type, String s) throws Exception {
		Field f = new Field(0, type);
		f.setValue(s);
		return f.getValue();
	}

	@Test
	public void setValueParsesEachType() throws Exception {
		assertEquals(42, parse(Type.INTEGER, "42"));
		// By the expected values, when both separators appear the last one is the decimal
		// ("1.234,5" and "1,234.5" give 1234.5), a lone comma is decimal (12,5) and repeated dots
		// are thousands (1234567.0).
		assertEquals(1234.5, parse(Type.DOUBLE, "1.234,5"));
		assertEquals(1234567.0, parse(Type.DOUBLE, "1.234.567"));
		assertEquals(12.5, parse(Type.DOUBLE, "12,5"));
		assertEquals(1234.5, parse(Type.DOUBLE, "1,234.5"));
		assertEquals(Boolean.TRUE, parse(Type.BOOLEAN, "TRUE"));
		assertEquals(Boolean.FALSE, parse(Type.BOOLEAN, "si"));
		assertEquals("x y", parse(Type.STRING, " x y "));
		Field d = new Field(0, Type.DATE);
		d.setValue("2024-03-09 08:07:06");
		assertEquals("2024-03-09 08:07:06", ((FormattedDate) d.getValue()).fullString());
		d.setValue("20240309");
		assertEquals("09/03/2024", d.getDetailValue());
		// An impossible date such as 31 February does not throw: the value becomes null and
		// wasNull reports it.
		d.setValue("31/02/2024");
		assertNull(d.getValue());
		assertTrue(d.wasNull());
	}

	@Test
	public void badNumberKeepsTheOldValue() throws Exception {
		Field f = new Field(0, Type.INTEGER);
		f.setValue("5");
		try {
			// The exception carries this very field, and getValue must still give 5, so the new
			// text is parsed before the old value is replaced.
			f.setValue("5a");
			fail();
		} catch (ParameterException e) {
			assertSame(f, e.getField());
			assertEquals(5, f.getValue());
		}
	}

	@Test
	public void mandatoryEmptyFieldFailsCheck() throws Exception {
		Field f = new Field(0, Type.STRING);
		f.setMandatory(true);
		// A fresh mandatory field passes check; only after the empty string is set does check
		// throw.
		f.check();
		f.setValue("");
		try {
			f.check();
			fail();
		} catch (RequiredParameterException e) {
			assertEquals(1, e.getType());
		}
	}

	@Test
	public void getKeyNeedsExactlyOneKey() throws Exception {
		FieldSet none = new FieldSet(1);
		none.add(0, Type.INTEGER, 1);
		FieldSet two = new FieldSet(2, 2);
		two.add(0, Type.INTEGER, 1, true);
		two.add(1, Type.INTEGER, 2, true);
		// none has a field without the key flag and two has two flagged fields, so both the
		// zero-key and two-key cases must give a message starting "Object has".
		for (FieldSet fs : new FieldSet[] { none, two }) {
			try {
				fs.getKey();
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().startsWith("Object has"));
			}
		}
	}

	@Test
	public void aFieldForms() throws Exception {
		// An empty anonymous subclass is enough to use AField; its type can change between calls,
		// and the DOUBLE value survives a failed INTEGER parse.
		AField a = new AField() {};
		a.setType(AField.Type.DOUBLE);
		a.setValue("3,5");
		assertEquals(3.5, a.getValue());
		a.setType(AField.Type.INTEGER);
		try {
			a.setValue("x");
			fail();
		} catch (FieldException e) {
			assertEquals(3.5, a.getValue());
		}
		StringField s = new StringField();
		s.setValue(" testo ");
		assertEquals("testo", s.getValue());
		DateField d = new DateField();
		d.setValue("2024-03-09");
		assertEquals("2024-03-09", d.toString());
		d.setValue("ieri");
		assertNull(d.getValue());
		assertTrue(d.wasNull());
	}
}
