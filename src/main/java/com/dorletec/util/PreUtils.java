/*
 * Static helpers that read and write strings and ints in one private SharedPreferences file.
 * Writes use apply, so they take effect in memory at once and reach disk in the background.
 */
package com.dorletec.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreUtils {

	/** The one preference store of the app; UserData reads and writes the same one. */
	private static final String NAME = "config";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE limits the file to this app, and every call with this name gets the same
		// SharedPreferences instance whatever context is passed.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}
}
