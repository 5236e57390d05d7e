package com.fenvaza.utils.http;

import com.fenvaza.utils.data.Field;

import javax.servlet.http.HttpServletRequest;

public class UtilsHttpAdapter {

	/**
	 * Index 1, the same slot as AField.Cost.NAME_HTTP.
	 */
	public static final int NAME_IDX = 1;

	public static void fillFromRequest(HttpServletRequest request, IHttpAdaptable adaptable) throws Exception {
	}

	public static String getHttpFieldName(Field field) {
		return field.getFieldname(NAME_IDX);
	}
}
