/*
 * Shows a long toast reporting that depth data failed to load, using the Settings application
 * context.
 */
package evderix.depthimagelwp;

import android.widget.Toast;

final class DepthLoadErrorRunnable implements Runnable {
	final Settings settings;

	public final void run() {
		// 1 is Toast.LENGTH_LONG.
		Toast.makeText(settings.getApplicationContext(),
				"Failed To Load Depth data ✖", 1).show();
	}

	DepthLoadErrorRunnable(Settings settings) {
		this.settings = settings;
	}
}
