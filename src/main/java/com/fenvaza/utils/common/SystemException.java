/*
 * Checked exception adding nothing to Exception; callers must declare or catch it.
 */
package com.fenvaza.utils.common;

public class SystemException extends Exception {
	
}
