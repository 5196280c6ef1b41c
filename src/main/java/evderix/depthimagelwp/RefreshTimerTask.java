/*
 * Runs on the Timer's background thread and posts the activity's updateRunnable to its Handler. UI
 * work then happens on the Handler's thread.
 */
package evderix.depthimagelwp;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	final SensorFusionActivity activity;

	@Override
	public final void run() {
		activity.handler.post(activity.updateRunnable);
	}

	RefreshTimerTask(SensorFusionActivity activity) {
		this.activity = activity;
	}
}
