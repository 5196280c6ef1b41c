/*
 * Opens the system live wallpaper chooser from the launcher shortcut activity by starting an
 * intent with the LIVE_WALLPAPER_CHOOSER action.
 */
package evderix.depthimagelwp;

import android.content.Intent;
import android.view.View;

final class WallpaperChooserClickListener implements
		android.view.View.OnClickListener {
	final LauncherShortcut activity;

	public final void onClick(View v) {
		Intent intent = new Intent();
		// Only an action is set, so the system resolves the activity. If nothing handles it,
		// startActivity throws ActivityNotFoundException.
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		activity.startActivity(intent);
	}

	WallpaperChooserClickListener(LauncherShortcut launchershortcut) {
		activity = launchershortcut;
	}
}
