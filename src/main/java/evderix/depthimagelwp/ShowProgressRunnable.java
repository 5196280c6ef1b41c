/*
 * Runnable that gives the task's progress dialog a loading message, makes it non-cancelable and
 * shows it.
 */
package evderix.depthimagelwp;

final class ShowProgressRunnable implements Runnable {
	final ImageLoadTask task;
	
	ShowProgressRunnable(final ImageLoadTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.progressDialog.setMessage("Loading Image...");
		task.progressDialog.setCancelable(false);
		task.progressDialog.show();
	}
}
