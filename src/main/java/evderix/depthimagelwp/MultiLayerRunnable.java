/*
 * Stores the "useMultiLayer" setting in the default shared preferences, with the value captured at
 * construction. The "defaultimage" checkbox on the Settings screen is set to the same value.
 */
package evderix.depthimagelwp;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

final class MultiLayerRunnable implements Runnable {
	final Settings settings;
	private final boolean enabled;

	public final void run() {
		SharedPreferences prefs;

		// findPreference returns null when the key isn't on the current screen; the write below
		// still happens.
		CheckBoxPreference defaultImagePref = (CheckBoxPreference) settings
				.findPreference("defaultimage");
		if (defaultImagePref != null)
			defaultImagePref.setChecked(enabled);
		prefs = PreferenceManager.getDefaultSharedPreferences(settings
				.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("useMultiLayer", enabled);
		// commit is synchronous, and its boolean result is ignored.
		editor.commit();
	}

	MultiLayerRunnable(Settings settings, boolean enabled) {
		this.settings = settings;
		this.enabled = enabled;
	}
}
