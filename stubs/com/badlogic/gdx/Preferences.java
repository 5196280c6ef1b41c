// Stand-in for libGDX's Preferences (stubs/): reads the Android SharedPreferences file it wraps.
package com.badlogic.gdx;

import android.content.SharedPreferences;

/**
 * Read-only here; libGDX's Preferences interface also has put methods and flush.
 */
public class Preferences {
	private final SharedPreferences preferences;

	public Preferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public int getInteger(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
