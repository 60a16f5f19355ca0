/*
 * Thin wrapper over one private SharedPreferences file named share_data. It offers a key check and
 * a boolean write that apply saves in the background.
 */
package com.sybevik.miliexamination.utils;

import android.content.Context;

/**
 * 应用的SharedPreferences
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	public static boolean contains(Context context, String key) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
	}

	public static void put(Context context, String key, boolean value) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
