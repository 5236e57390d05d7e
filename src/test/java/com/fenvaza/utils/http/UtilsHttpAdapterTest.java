/*
 * Tests UtilsHttpAdapter.fillFromRequest with an adaptable whose adapter always hands out the same
 * two-field FieldSet. The request fills that set by HTTP name, and getFromFields(Object) then
 * copies it into the Item's plain fields.
 */
package com.fenvaza.utils.http;

import static org.junit.Assert.*;

import com.fenvaza.utils.TestDb;
import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.FieldSet;
import com.fenvaza.utils.data.IAdapter;
import com.fenvaza.utils.http.exception.RequiredParameterException;

import java.util.Map;

import org.junit.Test;

/** fillFromRequest on a caller's adaptable with a mandatory number and a text. */
public class UtilsHttpAdapterTest {

	static class Item implements IHttpAdaptable {
		Integer qty;
		String name;
		final FieldSet fs = new FieldSet(2);

		Item() {
			// qty is the HTTP name of the mandatory field 0, so a request without it must raise
			// RequiredParameterException.
			fs.add(0, Field.Type.INTEGER, null, true).setFieldnames("qty", Field.Cost.NAME_HTTP);
			fs.get(0).setMandatory(true);
			fs.add(1, Field.Type.STRING, null, false).setFieldnames("name", Field.Cost.NAME_HTTP);
		}

		public IAdapter getAdapter() {
			return new IAdapter() {
				public FieldSet getFields(Object o) { return fs; }
				public FieldSet getFields(Object o, boolean s) { return fs; }
				public Object getFromFields() { return null; }
				// Only this overload writes back, so the filled qty and name in the first test
				// show that fillFromRequest ends by calling it.
				public Object getFromFields(Object o) {
					qty = (Integer) fs.getFieldValue(0);
					name = (String) fs.getFieldValue(1);
					return o;
				}
			};
		}
	}

	@Test
	public void fillsTheObjectThroughItsAdapter() throws Exception {
		Item it = new Item();
		UtilsHttpAdapter.fillFromRequest(TestDb.request(Map.of("qty", "3", "name", "vite")), it);
		assertEquals(Integer.valueOf(3), it.qty);
		assertEquals("vite", it.name);
	}

	@Test
	public void eachFieldIsChecked() {
		assertThrows(RequiredParameterException.class,
				() -> UtilsHttpAdapter.fillFromRequest(TestDb.request(Map.of("name", "vite")), new Item()));
	}
}
