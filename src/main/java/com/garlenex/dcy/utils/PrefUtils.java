/*
 * Reads and writes strings in the private config preferences file. setString uses commit, which
 * stores synchronously and blocks until written.
 */
package com.garlenex.dcy.utils;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public class PrefUtils {
	private static final String PREF_NAME = "config";

	public static String getString(Context ctx, String key, String defValue) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setString(Context ctx, String key, String value) {
		ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
