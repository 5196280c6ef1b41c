/*
 * Dialog click listener that opens the system app-details settings screen for the package
 * com.google.android.apps.plus. If no activity can handle that intent, it opens the general
 * manage-applications settings list instead.
 */
package evderix.depthimagelwp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenPlusSettingsListener implements DialogInterface.OnClickListener {
	final Settings settings;
	
	OpenPlusSettingsListener(final Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			// The package: URI selects whose details page the settings screen shows.
			intent.setData(Uri.parse("package:com.google.android.apps.plus"));
			settings.startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			// Fall back to the general application list
			final Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
			settings.startActivity(intent);
		}
	}
}
