/*
 * Stands in for the wallpaper framework under Robolectric. The constructor builds the service,
 * takes its engine and fills in by reflection the preview state that attach() would have set.
 * show() then drives create, surface size, visibility and two frames. The static helpers act on
 * state that every harness in a test shares: the default SharedPreferences, the external files
 * directory and the shadow sensor manager, so a test writes preferences and files before building
 * the harness that should see them. Time moves only when frames() or waitFor() advance the main
 * looper.
 */
package evderix.depthimagelwp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.app.engine.SdkState;
import com.app.engine.state.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays the wallpaper framework's part: creates the service, attaches an engine, shows it. */
final class WallpaperHarness {
	final TdWallpaperService service;
	final DepthWallpaperEngine engine;

	WallpaperHarness(boolean preview) throws Exception {
		// Marked mounted before the service is created, because creating it writes images into the
		// external files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		service = Robolectric.buildService(TdWallpaperService.class).create().get();
		engine = (DepthWallpaperEngine) service.onCreateEngine();
		// What attach() would set: the engine's wrapper and its preview flag.
		Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
		sun.misc.Unsafe unsafe = ReflectionHelpers.getStaticField(sun.misc.Unsafe.class, "theUnsafe");
		// allocateInstance makes the wrapper without running any constructor, so every field but
		// mIsPreview keeps its default value.
		Object wrapper = unsafe.allocateInstance(wrapperClass);
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		// The engine reads its preview flag through this wrapper, and WallpaperTest checks that
		// the flag reaches previewMode.
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
	}

	/** Robolectric keeps the external files directory from test to test. */
	static void clearFiles() {
		for (File file : RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles()) {
			file.delete();
		}
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void portrait(int width, int height) {
		// commit() writes synchronously, so the engine sees the size on its next read.
		prefs().edit().putInt("portraitWidth", width).putInt("portraitHeight", height).commit();
	}

	WallpaperHarness show() {
		// A null holder is passed and the surface is 480 by 800; two frames run once the engine is
		// visible.
		engine.onCreate((SurfaceHolder) null);
		engine.onSurfaceChanged(null, 0, 480, 800);
		engine.onVisibilityChanged(true);
		frames(2);
		return this;
	}

	DepthImageWallpaper wallpaper() {
		return (DepthImageWallpaper) service.getLiveWallpaper().getListener();
	}

	Object uniform(String name) {
		return wallpaper().shaderProgram.uniforms.get(name);
	}

	/** Runs the main looper (frames included) while background work goes on, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 rounds of 10 ms, about five seconds of both looper time and wall time;
		// the real sleep lets background threads progress. If the condition never holds it returns
		// quietly and the caller's assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// Runs whatever the last round's background work posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Brings the promotion SDK that a Settings screen started back to OFF. */
	static void stopSdk() throws InterruptedException {
		if (SdkState.stateManager.getState() != State.OFF) {
			SdkState.stop(true);
			waitFor(() -> SdkState.stateManager.getState() == State.OFF);
		}
	}

	static void frames(int count) {
		// Advances 16 ms per frame plus one: a count of 2 advances 33 ms, so a tick due at exactly
		// 32 ms still falls inside.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count + 1));
	}

	static Sensor addSensor(int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensorManager()).addSensor(sensor);
		return sensor;
	}

	static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	void send(Sensor sensor, float... values) {
		// Calls onSensorChanged directly, so the event reaches the engine whether or not it
		// registered a listener for that sensor.
		engine.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
				.setTimestamp(System.nanoTime()).build());
	}
}
