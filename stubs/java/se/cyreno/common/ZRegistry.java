/*
 * getInstance returns null until initialize runs, and each initialize call replaces the shared
 * instance.
 */
package se.cyreno.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's shared library registry: a persistent key -> int store kept in
 * SharedPreferences, so values survive restarts. initialize must run before getInstance.
 */
public final class ZRegistry {
	private static ZRegistry instance = null;

	private final SharedPreferences preferences;

	private ZRegistry(Context context) {
		preferences = context.getSharedPreferences("zregistry", Context.MODE_PRIVATE);
	}

	public static void initialize(Context context) {
		instance = new ZRegistry(context);
	}

	public static ZRegistry getInstance() {
		return instance;
	}

	public int getIntValue(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void setIntValue(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}
}
