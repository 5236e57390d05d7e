package com.fenvaza.utils.http;

import com.fenvaza.utils.data.Field;
import com.fenvaza.utils.data.IAdapter;

import javax.servlet.http.HttpServletRequest;

public class UtilsHttpAdapter {

	/**
	 * Index 1, the same slot as AField.Cost.NAME_HTTP.
	 */
	public static final int NAME_IDX = 1;

	/**
	 * As BeanAdapter.fillFromRequest: an absent parameter sets null and each field is checked;
	 * the values then go back into the adaptable.
	 */
	public static void fillFromRequest(HttpServletRequest request, IHttpAdaptable adaptable) throws Exception {
		IAdapter adapter = adaptable.getAdapter();
		for (Field f : adapter.getFields(null).getFields()) {
			f.setValue(request.getParameter(getHttpFieldName(f)));
			f.check();
		}
		adapter.getFromFields(adaptable);
	}

	public static String getHttpFieldName(Field field) {
		return field.getFieldname(NAME_IDX);
	}
}
