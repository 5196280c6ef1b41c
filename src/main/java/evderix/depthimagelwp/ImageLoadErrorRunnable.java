/*
 * Shows a long toast reporting that the depth image failed to load, using the Settings application
 * context.
 */
package evderix.depthimagelwp;

import android.widget.Toast;

final class ImageLoadErrorRunnable implements Runnable {
	final Settings settings;

	public final void run() {
		Toast.makeText(settings.getApplicationContext(),
				"Failed to load depth image ✖", 1).show();
	}

	ImageLoadErrorRunnable(Settings settings) {
		this.settings = settings;
	}
}
