/*
 * Runnable that dismisses its ImageLoadTask's progress dialog; ImageLoadTask posts it to the UI
 * thread after loading.
 */
package evderix.depthimagelwp;

final class DismissProgressRunnable implements Runnable {
	final ImageLoadTask task;
	
	DismissProgressRunnable(final ImageLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.progressDialog.dismiss();
	}
}
