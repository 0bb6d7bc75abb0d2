/*
 * Wraps the default shared preferences in one lazily created instance that holds a single boolean;
 * the stored value reads as true until something writes false.
 */
package com.syteto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The setting of whether revenue ads are shown.
 */
public class AdPreferences {
	private static AdPreferences instance;
	private SharedPreferences preferences;
	
	private String revenueAdKey = "is_revenew_ad";

	private AdPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Only the first call's context picks the preferences; later calls return the same object and
	 * ignore their context.
	 */
	public static AdPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AdPreferences(context);
		}
		return instance;
	}
	
	public void setRevenueAdEnabled(boolean enabled){
		preferences.edit().putBoolean(revenueAdKey, enabled).commit();
	}
	
	public boolean isRevenueAdEnabled(){
		return preferences.getBoolean(revenueAdKey, true);
	}
}
