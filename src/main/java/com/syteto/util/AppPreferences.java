/*
 * Builds one shared wrapper over the default shared preferences on the first getInstance call;
 * that call's context picks the preferences, and every later call returns the same object whatever
 * context it passes.
 */
package com.syteto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
	private static AppPreferences instance;
	private SharedPreferences preferences;
	private String permissionGrantedKey = "is_permission_granted";
	private String falseFlagKey = "is_false";
	private String openCounterKey = "app_open_counter";

	private AppPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}
}
