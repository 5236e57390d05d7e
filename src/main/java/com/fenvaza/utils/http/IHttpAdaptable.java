/*
 * Adds nothing to IAdaptable; UtilsHttpAdapter fills these objects from request parameters.
 */
package com.fenvaza.utils.http;

import com.fenvaza.utils.data.IAdaptable;

public interface IHttpAdaptable extends IAdaptable {
}
