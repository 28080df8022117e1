/*
 * True when a string is null or empty, returned as a boxed Boolean.
 */
package com.app.logging;

public class StringUtils {

	public static Boolean isNullOrEmpty(String str) {
		if (str == null) {
			return true;
		} else {
			if (str.equals("") ) {
				return true;
			} else {
				return false;
			}
		}
	}
}
