/*
 * Sets the "defaultimage" setting to a fixed value in two places: the checkbox on the Settings
 * screen and the default shared preferences. The value is captured at construction, and run can be
 * posted to whichever thread owns the preference views.
 */
package evderix.depthimagelwp;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

final class DefaultImageRunnable implements Runnable {
	final Settings settings;
	private final boolean enabled;

	public final void run() {
		SharedPreferences prefs;

		// findPreference returns null when the key isn't on the current screen; the stored value
		// is still written below.
		CheckBoxPreference defaultImagePref = (CheckBoxPreference) settings
				.findPreference("defaultimage");
		if (defaultImagePref != null)
			defaultImagePref.setChecked(enabled);
		prefs = PreferenceManager.getDefaultSharedPreferences(settings
				.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("defaultimage", enabled);
		// commit writes synchronously, so anything that reads the preference after run returns
		// sees the new value. Its boolean result is ignored.
		editor.commit();
	}

	DefaultImageRunnable(Settings settings, boolean enabled) {
		this.settings = settings;
		this.enabled = enabled;
	}
}
