/*
 * True for null or zero-length strings; a string of spaces counts as non-empty.
 */
package com.garlenex.dcy.utils;

public class EmptyUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
