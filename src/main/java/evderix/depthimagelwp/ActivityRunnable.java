/*
 * Runs the activity's updateOrientationText when posted, for example to a Handler.
 */
package evderix.depthimagelwp;

final class ActivityRunnable implements Runnable {
	final SensorFusionActivity activity;

	public final void run() {
		activity.updateOrientationText();
	}

	ActivityRunnable(SensorFusionActivity activity) {
		this.activity = activity;
	}
}
