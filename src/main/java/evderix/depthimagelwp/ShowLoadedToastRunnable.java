/*
 * Runnable that shows a short toast confirming the image loaded, using the application context of
 * the task's Settings activity.
 */
package evderix.depthimagelwp;

import android.widget.Toast;

final class ShowLoadedToastRunnable implements Runnable {
	final ImageLoadTask task;
	
	ShowLoadedToastRunnable(final ImageLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		Toast.makeText(task.settings.getApplicationContext(), "Image Loaded \u2714", Toast.LENGTH_SHORT).show();
	}
}
