/*
 * Implements the Android sensor callbacks for the wallpaper service. Both callbacks have empty
 * bodies, so registering this listener delivers events that trigger nothing.
 */
package evderix.depthimagelwp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class SensorListener implements SensorEventListener {
	final TdWallpaperService service;

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public final void onSensorChanged(SensorEvent event) {}

	public SensorListener(TdWallpaperService service) {
		this.service = service;
	}
}
