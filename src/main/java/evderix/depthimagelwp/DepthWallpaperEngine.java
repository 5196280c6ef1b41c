/*
 * Turns device sensor readings into a two-axis rotation that drives a depth-image live wallpaper's
 * parallax, and keeps sensor registration in step with the user's "movementStyle" preference. The
 * lifecycle callbacks (onCreate, onResume, onPause, onDestroy) register or unregister this engine
 * and a separate SensorListener. onSharedPreferenceChanged pushes setting changes into the
 * DepthImageWallpaper listener and may re-register sensors. onSensorChanged branches on sensor
 * type: accelerometer data is filtered into roll and pitch angles, accelerometer plus magnetometer
 * go through the platform rotation matrix, and gyroscope rates are summed directly; each path
 * feeds a ParallaxOffset and passes its offsets to setRotation. The xScale and yScale fields on
 * the shared TdWallpaperService are rewritten on most readings, depending on whether the wallpaper
 * has a background depth.
 */
package evderix.depthimagelwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.math.Matrix4;

import aurelienribon.tweenengine.Tween;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Wallpaper engine that listens to sensor events and passes the resulting
 * rotation on to the DepthImageWallpaper listener.
 */
public final class DepthWallpaperEngine extends
		AndroidLiveWallpaperService.AndroidWallpaperEngine implements
		SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {

	/**
	 * Owning service; this engine reads and writes its shared sensitivity, maxRotation, xScale and
	 * yScale fields.
	 */
	final TdWallpaperService wallpaperService;

	private SensorManager sensorManager;

	// parallax effect variables -------------------------------------------
	private long lastSensorTime = 0;
	private int eventCount = 0, lastOffsetX = 0, lastOffsetY = 0;
	private final float[] accelerationBuffer = new float[3];
	private boolean firstReading = true;
	private final float[] rotationQuaternion = new float[4];
	/**
	 * Only assigned, from the "persistentOrientation" preference in onSharedPreferenceChanged;
	 * starts true.
	 */
	private boolean persistentOrientation = true;
	/**
	 * Parsed from a string preference. Styles 0 and 1 leave this engine with no sensors
	 * registered, 2 uses the accelerometer (plus the magnetometer when present) and 3 uses the
	 * gyroscope.
	 */
	private int movementStyle = 2;// 2=accelerometer,
									// 3=gyroscope
	private float[] eulerAngles = new float[3];
	private Matrix glMatrix = new Matrix();
	private float[] modelMatrix = new float[16];
	private float[] viewMatrix = new float[16];
	/**
	 * Exponential moving average of the three accelerometer axes; it starts at zero, so the first
	 * readings ramp up from zero rather than jumping.
	 */
	private double[] smoothedAccel = new double[3];
	private float[] accelValues = new float[3];
	/**
	 * Latest magnetometer reading, stored so the next accelerometer event can build a rotation
	 * matrix from it.
	 */
	private float[] magneticValues = new float[3];
	private float[] gravityValues = new float[3];
	private float[] rotationMatrix = new float[9];
	private float[] orientationAngles = new float[3];
	private float[] lastAngles = new float[3];
	/**
	 * Running sum of rotation-vector angle changes, added to each new change before it is passed
	 * to the wallpaper.
	 */
	private float[] accumulatedAngles = new float[3];
	private double[] filteredGyro = new double[3];
	private float[] gyroAngles = new float[3], gyroDeltas = new float[3];
	/**
	 * Starts all zeros and is replaced by a clone of each rotation-vector matrix, so
	 * getAngleChange measures the change between successive events.
	 */
	private float[] previousRotationMatrix = new float[16];
	private float[] currentRotationMatrix = new float[16];

	protected final long transitionDuration = 850;
	private long lastEventA = 0, lastEventB = 0;
	@SuppressWarnings("unused")
	private boolean animating = true, dirty = false, paused = false;
	@SuppressWarnings("unused")
	private int maxOffset = 50;

	/**
	 * Sixteen elements, so getRotationMatrixFromVector fills it in 4x4 form.
	 */
	float[] vectorRotationMatrix = new float[16];
	float[] angleChange = new float[3];
	float[] angleBuffer = new float[3];
	private float[] quatBuffer = new float[4];

	/**
	 * Loaded from viewMatrix once, on the first gyroscope event.
	 */
	private Matrix4 projectionMatrix = new Matrix4();

	private float[] hostBuffer = new float[3];
	float[] gyroBuffer = new float[3];
	float baseOffset = 0.0f;

	Holder matrixCache;

	/**
	 * Starts null and is only assigned inside onSensorChanged, so the scale and screen-rotation
	 * lookups at the top of a branch are skipped until an earlier event has cached the wallpaper.
	 */
	AndroidLiveWallpaper liveWallpaper = null;
	DepthImageWallpaper listener = null;

	// Sensor Variables
	private boolean magnetometerRegistered = false;

	/**
	 * Surface rotation constant captured in onSurfaceChanged and forwarded to the wallpaper.
	 */
	public int displayRotation;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Zeros only the gyroscope offsets; pitchOffsets, used by the accelerometer paths, keeps its
	 * values.
	 */
	private void resetOffsets() {
		rollOffsets.setOffsetX(0);
		rollOffsets.setOffsetY(0);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// In preview the horizontal offset is pinned to 0.5, the middle of the 0 to 1 range, so
		// the preview shows the centre whatever the swipe position.
		if (isPreview()) {
			super.onOffsetsChanged(0.5f, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		} else {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}
	}

	private boolean invertPitch = false;

	private boolean invertRoll = false;

	public DepthWallpaperEngine(TdWallpaperService service) {
		// The engine is an inner class of the live wallpaper service, so its superclass
		// constructor must be bound to the service instance.
		service.super();
		this.wallpaperService = service;
		// Both offset holders get a reference to this engine; they are created here so they exist
		// before any sensor or preference callback runs.
		rollOffsets = new ParallaxOffset(this);
		pitchOffsets = new ParallaxOffset(this);
		// Separate listener, registered only for the rotation vector sensor on a few specific
		// devices.
		this.gyroListener = new SensorListener(wallpaperService);
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		// The file name matches the default SharedPreferences naming; onDestroy looks up the same
		// file to unregister this listener.
		SharedPreferences sharedPrefs = wallpaperService.getSharedPreferences(
				wallpaperService.packageName + "_preferences",
				Context.MODE_PRIVATE);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);

		projectionMatrix = new Matrix4();
		projectionMatrix.idt();

		// Lets the tween engine animate ParallaxOffset values through the accessor.
		Tween.registerAccessor(ParallaxOffsetAccessor.class, new ParallaxOffsetAccessor(this));

		matrixCache = new Holder();

		mvpMatrix = new float[16];
		savedMatrix = new float[16];

		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(wallpaperService
						.getApplicationContext());

		// Integer.valueOf throws NumberFormatException if the stored string is not a number.
		movementStyle = Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(
						wallpaperService.getApplicationContext()).getString(
						"movementStyle", "2"));
		sensorManager = ((SensorManager) wallpaperService
				.getSystemService(Context.SENSOR_SERVICE));

		// Unregistering first stops a repeated registration from delivering each event twice.
		if (movementStyle == 2) {
			// Register listeners on our movement status
			sensorManager.unregisterListener(this);
			if (!sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					TdWallpaperService.sensorDelay)) {
				Toast.makeText(wallpaperService.getApplicationContext(),
						"Accelerometer sensor not found", Toast.LENGTH_LONG)
						.show();
			}

			// False when the device has no magnetic sensor; onSensorChanged then takes the
			// accelerometer-only branch.
			magnetometerRegistered = sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					TdWallpaperService.sensorDelay);
			if (!magnetometerRegistered)
				magnetometerRegistered = false;
		}

		if (movementStyle == 0 || movementStyle == 1) {
			sensorManager.unregisterListener(this);
		}

		// Here the gyroscope is only chosen, not registered for this engine; that registration
		// happens in onResume.
		if (movementStyle == 3) {

			Sensor gyroscopeSens = sensorManager
					.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

			boolean useCorrected = mySharedPreferences.getBoolean(
					"usecorrectedgyro", true);

			// Below API 18, with "usecorrectedgyro" on (the default), the last gyroscope whose
			// name contains "Corrected", in any case, replaces the default one.
			if (useCorrected && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

				List<Sensor> senses = sensorManager
						.getSensorList(Sensor.TYPE_GYROSCOPE);
				for (int k = 0; k < senses.size(); k++) {
					String name = senses.get(k).getName();
					if (Pattern.compile(Pattern.quote("Corrected"),
							Pattern.CASE_INSENSITIVE).matcher(name).find()) {
						gyroscopeSens = senses.get(k);
					}
				}

			}

			if (gyroscopeSens == null) {
				Toast.makeText(wallpaperService.getApplicationContext(),
						"Gyroscope sensor not found", Toast.LENGTH_LONG).show();
			} else {
				String message = "using Gyro Sensor: " + gyroscopeSens.getName();
			}

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

				// From API 18 up to, but not including, API 19, three specific device names get
				// gyroListener registered for the rotation vector sensor at normal delay.
				if ((Build.DEVICE.equals("grouper")
						|| Build.DEVICE.equals("mako") || Build.DEVICE
						.equals("tilapia"))
						&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
					String message = "Bad gyro detected in : " + Build.DEVICE;

					Sensor rotationVectorSensor = sensorManager
							.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

					sensorManager.registerListener(gyroListener,
							rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		}

		// Read on every create so the inversion flags are set before the first sensor event.
		invertPitch = mySharedPreferences.getBoolean("invertpitch", false);
		invertRoll = mySharedPreferences.getBoolean("invertroll", false);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Preferences may have changed while paused, so the style is re-read and sensors
		// re-registered on every resume.
		movementStyle = Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(
						wallpaperService.getApplicationContext()).getString(
						"movementStyle", "2"));
		sensorManager = ((SensorManager) wallpaperService
				.getSystemService(Context.SENSOR_SERVICE));

		if (movementStyle == 2) {
			// Register listeners on our movement status
			sensorManager.unregisterListener(this);
			if (!sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					TdWallpaperService.sensorDelay)) {
				Toast.makeText(wallpaperService.getApplicationContext(),
						"Accelerometer sensor not found", Toast.LENGTH_LONG)
						.show();
			}

			magnetometerRegistered = sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					TdWallpaperService.sensorDelay);
			if (!magnetometerRegistered)
				magnetometerRegistered = false;
		}

		if (movementStyle == 0 || movementStyle == 1) {
			sensorManager.unregisterListener(this);
		}

		// Style 3 recentres the wallpaper, optionally zeros the gyroscope offsets, drops both
		// listeners and then registers again, so resuming starts from a clean state.
		if (movementStyle == 3) {
			// Register listeners on our movement status
			sensorManager.unregisterListener(this);

			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(wallpaperService
							.getApplicationContext());

			AndroidLiveWallpaper lWallpaper = wallpaperService
					.getLiveWallpaper();
			if (lWallpaper != null) {
				DepthImageWallpaper wallpaper = (DepthImageWallpaper) lWallpaper
						.getListener();

				if (wallpaper != null)
					wallpaper.recentre();

			}
			// Any nonzero "recentreOption" value also zeros the accumulated gyroscope offsets.
			int vSwitch = Integer.valueOf(sharedPreferences.getString(
					"recentreOption", "0"));

			if (vSwitch != 0) {
				resetOffsets();
			}

			sensorManager.unregisterListener(this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

				sensorManager.unregisterListener(gyroListener);

			}

			Sensor gyroscopeSens = sensorManager
					.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

			boolean useCorrected = sharedPreferences.getBoolean(
					"usecorrectedgyro", true);

			if (useCorrected && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

				List<Sensor> senses = sensorManager
						.getSensorList(Sensor.TYPE_GYROSCOPE);
				for (int k = 0; k < senses.size(); k++) {
					String name = senses.get(k).getName();

					if (Pattern.compile(Pattern.quote("Corrected"),
							Pattern.CASE_INSENSITIVE).matcher(name).find()) {
						gyroscopeSens = senses.get(k);
					}
				}
			}

			// Registered with the chosen gyroscope, which may be the "Corrected" one picked above.
			sensorManager.registerListener(this, gyroscopeSens,
					TdWallpaperService.sensorDelay);

			if (gyroscopeSens != null && wallpaperService.debugMode) {
				String message = "using sensor: " + gyroscopeSens.getName();
			}

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

				if ((Build.DEVICE.equals("grouper")
						|| Build.DEVICE.equals("mako") || Build.DEVICE
						.equals("tilapia"))
						&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {

					Sensor rotationVectorSensor = sensorManager
							.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

					sensorManager.registerListener(gyroListener,
							rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Null before onCreate has run; sensors are released whenever the wallpaper pauses.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				sensorManager.unregisterListener(gyroListener);
			}
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		SharedPreferences sharedPrefs = wallpaperService.getSharedPreferences(
				wallpaperService.packageName + "_preferences",
				Context.MODE_PRIVATE);
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
		// Fetched again so both listeners can be unregistered here as well.
		sensorManager = ((SensorManager) wallpaperService
				.getSystemService(Context.SENSOR_SERVICE));
		sensorManager.unregisterListener(this);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			sensorManager.unregisterListener(gyroListener);
		}
	}

	/**
	 * Assumes the live wallpaper and its listener exist. Every key except "userkey" reloads the
	 * wallpaper preferences and zoom, resets both scales to "maxrotation", and ends by zeroing the
	 * gyroscope offsets and resetting the wallpaper's gyroscope.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if (!key.equals("userkey")) {
			
			if (key.equals("sensitivity")) {

				// Stored as a percentage: 100 becomes 1.0 and 50 becomes 0.5, which later doubles
				// the 10/sensitivity scale in onSensorChanged.
				wallpaperService.sensitivity = sharedPreferences.getInt(
						"sensitivity", 100) / 100.0f;
			}

			((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
					.getListener()).loadPreferences();

			((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
					.getListener()).onZoomChanged();

			// Image-selection keys trigger a texture reload; turning "defaultimage" on first
			// deletes the cached height image from the app's external files directory.
			if (key.equals("defaultimage")
					|| key.equals("defaultimageindex")
					|| key.equals("multilayerindex")) {

					if (key.equals("defaultimage")) {
						if (sharedPreferences.getBoolean(key, false) == true) {
							File heightF = new File(wallpaperService
									.getApplicationContext().getExternalFilesDir(null),
									"/tempBackgroundHeight.png");
							heightF.delete();
						}
					}

					((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
							.getListener()).requestTextureReload();

			}

			// Applied for every key, not only "maxrotation"; the next sensor event may overwrite
			// both scales again.
			int newScale = sharedPreferences.getInt("maxrotation", 180);

			wallpaperService.xScale = newScale;
			wallpaperService.yScale = newScale;

			if (key.equals("hiddenimagetoggle")) {

				((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
						.getListener()).markRedrawNeeded();
				((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
						.getListener()).requestTextureReload();
			}

			// A manual foreground colour marks the preset as "custom"; commit fires this callback
			// again with key "presetColour".
			if (key.equals("foregroundcolor")) {

				if (key.equals("foregroundcolor")) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("presetColour", "custom");
					editor.commit();
				}
			}

			// The commits below call back into this method with key "usePicker"; doing nothing for
			// that key ends the chain instead of looping.
			if (key.equals("usePicker")) {

				// You are getting notified here even for changes done by
				// yourself

			} else if (key.equals("color1") || key.equals("color2")) {

				// Picking "color1" or "color2" turns the picker off, while "primaryColour" or
				// "secondaryColour" turns it on.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("usePicker", false);
				editor.commit();

			} else if (key.equals("primaryColour")
					|| key.equals("secondaryColour")) {

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("usePicker", true);
				editor.commit();

			}

			if (key.equals("image_custom")) {

				sharedPreferences.getString("image_custom", "Bad Image");

			}

			if (key.equals("persistentOrientation")) {
				persistentOrientation = sharedPreferences.getBoolean(
						"persistentOrientation", true);
			}

			// Unlike onResume, style 3 here registers the default gyroscope directly, with no
			// "Corrected" search and no gyroListener.
			if (key.equals("movementStyle")) {

				movementStyle = Integer.valueOf(sharedPreferences.getString(
						"movementStyle", "2"));

				if (movementStyle == 3) {
					// Register listeners on our movement status
					sensorManager.unregisterListener(this);
					if (!sensorManager.registerListener(this,
							sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
							TdWallpaperService.sensorDelay)) {
						Toast.makeText(wallpaperService.getApplicationContext(),
								"Gyroscope sensor not found", Toast.LENGTH_LONG)
								.show();
					}

				}

				if (movementStyle == 2) {
					// Register listeners on our movement status
					sensorManager.unregisterListener(this);
					if (!sensorManager.registerListener(
							this,
							sensorManager
									.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							TdWallpaperService.sensorDelay)) {
						Toast.makeText(wallpaperService.getApplicationContext(),
								"Accelerometer sensor not found",
								Toast.LENGTH_LONG).show();
					}

					magnetometerRegistered = sensorManager
							.registerListener(this, sensorManager
									.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
									TdWallpaperService.sensorDelay);
					if (!magnetometerRegistered)
						magnetometerRegistered = false;
				}

				if (movementStyle == 0 || movementStyle == 1) {
					sensorManager.unregisterListener(this);
				}
			}

			// Both flags are re-read together, whichever one changed.
			if (key.equals("invertpitch") || key.equals("invertroll")) {

				invertPitch = sharedPreferences.getBoolean("invertpitch", false);
				invertRoll = sharedPreferences.getBoolean("invertroll", false);
			}

			// Runs for every handled key, so any setting change re-zeros the gyroscope offsets.
			resetOffsets();

			((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
					.getListener()).resetGyroscope();

		}

	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
	}

	/**
	 * pitchOffsets accumulates accelerometer angle deltas; rollOffsets accumulates gyroscope
	 * rates.
	 */
	private ParallaxOffset pitchOffsets, rollOffsets;

	private boolean initialized;
	private float[] mvpMatrix = new float[16], savedMatrix = new float[16];
	private float sensitivityTemp = 0;

	SensorListener gyroListener;

	boolean ready = false;

	/**
	 * Receives notifications from Android whenever the current sensor values
	 * change and passes the resulting rotation on to the wallpaper.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Stays at ROTATION_0 when no listener is available, so inversion then follows the
		// portrait mapping.
		int currentRotation = 0;

		// We've just got a magnetometer update
		// Else if: magnetometer sensor is not registered
		// Else if: accelerometer update with magnetometer
		// Else: gyroscope or rotation vector update
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			// Only stored; it is used when the next accelerometer event builds the rotation
			// matrix.
			magneticValues = event.values.clone();

		} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				&& !magnetometerRegistered) {
			accelValues = event.values.clone();

			if (liveWallpaper != null) {
				listener = (DepthImageWallpaper) liveWallpaper
						.getListener();

				if (listener != null) {
					currentRotation = listener
							.getScreenRotation();

					// With a background depth the scale is 10/sensitivity, for example 20 at
					// sensitivity 0.5 or 5 at 2.0; otherwise it is maxRotation.
					if (listener.hasBackgroundDepth() == true) {

						wallpaperService.xScale = 10;
						wallpaperService.yScale = 10;

						wallpaperService.xScale = wallpaperService.xScale
								* (1.0f / wallpaperService.sensitivity);
						wallpaperService.yScale = wallpaperService.yScale
								* (1.0f / wallpaperService.sensitivity);

					} else {

						wallpaperService.xScale = wallpaperService.maxRotation;
						wallpaperService.yScale = wallpaperService.maxRotation;

					}
				}
			}

			// In rotations 0 and 180, roll inversion flips axis 1 and pitch inversion flips axis
			// 0; in 90 and 270 the axes swap.
			switch (currentRotation) {
			case Surface.ROTATION_0:

				if (invertRoll) {
					accelValues[1] *= -1;
				}

				if (invertPitch) {
					accelValues[0] *= -1;
				}
				break;

			case Surface.ROTATION_90:

				if (invertRoll) {
					accelValues[0] *= -1;
				}

				if (invertPitch) {
					accelValues[1] *= -1;
				}

				break;

			case Surface.ROTATION_180:

                if (invertRoll) {
                    accelValues[1] *= -1;
                }

                if (invertPitch) {
                    accelValues[0] *= -1;
                }


				break;

			case Surface.ROTATION_270:
				if (invertRoll) {
					accelValues[0] *= -1;
				}

				if (invertPitch) {
					accelValues[1] *= -1;
				}

				break;
			}

			liveWallpaper = wallpaperService
					.getLiveWallpaper();
			if (liveWallpaper != null) {
				listener = (DepthImageWallpaper) liveWallpaper
						.getListener();
			}

			// Low-pass filter, alpha is the weight of the previous value
			final double alphaE = 0.85;
			// Each reading adds 15%: starting from zero, a steady 9.8 gives 1.47, then 2.72,
			// approaching 9.8 over many events.
			smoothedAccel[0] = (accelValues[0] * (1.0 - alphaE)) + (smoothedAccel[0] * alphaE);
			smoothedAccel[1] = (accelValues[1] * (1.0 - alphaE)) + (smoothedAccel[1] * alphaE);
			smoothedAccel[2] = (smoothedAccel[2] * alphaE) + (accelValues[2] * (1.0 - alphaE));

			double pitch1 = 0, roll1 = 0;
			double Gx = smoothedAccel[0], Gy = smoothedAccel[1], Gz = smoothedAccel[2];

			// atan2 is unchanged when both arguments are divided by r, so this value stands when
			// Gz is zero after normalising.
			roll1 = Math.atan2(Gx, Gz) * 180.0 / Math.PI;

			// r is zero until a nonzero reading arrives; the guard avoids dividing by zero.
			double r = Math.sqrt(Gx * Gx + Gy * Gy + Gz * Gz);
			if (r != 0) {
				Gx = Gx / r;
				Gz = Gz / r;
				Gy = Gy / r;
			}

			if (Gz != 0) {
				roll1 = Math.atan2(Gx, Gz) * 180.0 / Math.PI;
			}

			// Pitch is the angle of Gy above the X-Z plane: Gx=0, Gy=0.5, Gz=0.866 gives R2=0.866,
			// pitch 30 degrees and roll 0.
			double R2 = Math.sqrt(Gz * Gz + Gx * Gx);

			if (R2 != 0) {
				pitch1 = Math.atan2(Gy, R2) * 180.0 / Math.PI;
			}

			double deltaX = roll1 - lastRoll;
			double deltaY = pitch1 - lastPitch;

			// Above 0.99 (pitch beyond about 82 degrees) Gx and Gz are both tiny, so atan2 swings
			// wildly and the roll delta is dropped.
			if (Gy > .99) {
				deltaX = 0;
			}

			// Deltas beyond 180 degrees come from atan2 wrapping: roll going from 179 to -179
			// gives -358, which is zeroed instead of read as a huge jump.
			if (deltaX > 180) {
				deltaX = 0;
			} else if (deltaX < -180) {
				deltaX = 0;
			}

			if (deltaY > 180) {
				deltaY = 0;
			} else if (deltaY < -180) {
				deltaY = 0;
			}

			pitchOffsets.shiftX((float) deltaX);
			pitchOffsets.shiftY((float) deltaY);

			// Shared with the magnetometer branch, so switching sensor paths continues from the
			// last angle either one stored.
			lastRoll = (float) roll1;
			lastPitch = (float) pitch1;

			liveWallpaper = wallpaperService
					.getLiveWallpaper();
			if (liveWallpaper != null) {
				listener = (DepthImageWallpaper) liveWallpaper
						.getListener();
				if (listener != null) {

					// This path passes Y first and negated X second.
					listener.setRotation(pitchOffsets.getOffsetY(),
							-pitchOffsets.getOffsetX());
				}

			}

			// Calculate the rotation matrix from the gravity values and the
			// magnetic field values
		} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			// Accelerometer update with the magnetometer registered
			gravityValues = event.values.clone();

			// Does nothing when getRotationMatrix fails, for example in free fall.
			if (SensorManager.getRotationMatrix(rotationMatrix, null,
					gravityValues, magneticValues)) {

				SensorManager.getOrientation(rotationMatrix, orientationAngles);

				if (liveWallpaper != null) {
					listener = (DepthImageWallpaper) liveWallpaper
							.getListener();

					if (listener != null) {
						currentRotation = listener.getScreenRotation();

						if (listener.hasBackgroundDepth() == true) {

							wallpaperService.xScale = 10;
							wallpaperService.yScale = 10;

							wallpaperService.xScale = wallpaperService.xScale
									* (1.0f / wallpaperService.sensitivity);
							wallpaperService.yScale = wallpaperService.yScale
									* (1.0f / wallpaperService.sensitivity);

						} else {

							wallpaperService.xScale = wallpaperService.maxRotation;
							wallpaperService.yScale = wallpaperService.maxRotation;

						}
					}
				}

				// getOrientation fills [azimuth, pitch, roll] in radians; index PITCH (2) becomes
				// roll here and index ROLL (1) becomes pitch.
				final float roll = (float) (orientationAngles[PITCH] * 180 / Math.PI);
				final float pitch = (float) (orientationAngles[ROLL] * 180 / Math.PI);

				rawRoll = roll;
				rawPitch = pitch;

				// Smooth for fluidity and anti-jitter
				smoothedRoll = smoothAngle(rawRoll, smoothedRoll);
				// Each event moves the smoothed angle 15% toward the raw one.
				smoothedPitch = smoothAngle(rawPitch, smoothedPitch);

				pitchOffsets.shiftX(smoothedRoll - lastRoll);
				pitchOffsets.shiftY(smoothedPitch - lastPitch);

				lastRoll = smoothedRoll;
				lastPitch = smoothedPitch;

				liveWallpaper = wallpaperService
						.getLiveWallpaper();
				if (liveWallpaper != null) {
					listener = (DepthImageWallpaper) liveWallpaper
							.getListener();
					if (listener != null) {

						// The sign arrangement, negated Y then X, differs from the
						// accelerometer-only path.
						listener.setRotation(-pitchOffsets.getOffsetY(),
								pitchOffsets.getOffsetX());
					}

				}

			}

		} else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

			// Gyroscope handling is serialised on the engine instance.
			synchronized (this) {

				// Gyroscope rates are stored in accelValues so the same inversion switch can flip
				// them.
				accelValues = event.values.clone();

				if (this.liveWallpaper != null) {
					this.listener = (DepthImageWallpaper) this.liveWallpaper
							.getListener();

					if (this.listener != null) {
						currentRotation = this.listener.getScreenRotation();

						if (this.listener.hasBackgroundDepth() == true) {

							// Gyroscope scale is 20/sensitivity, for example 20 at sensitivity
							// 1.0.
							wallpaperService.xScale = 20.0f * (1.0f / (wallpaperService.sensitivity));
							wallpaperService.yScale = 20.0f * (1.0f / (wallpaperService.sensitivity));

						} else {

							wallpaperService.xScale = wallpaperService.maxRotation;
							wallpaperService.yScale = wallpaperService.maxRotation;

						}
					}
				}

				switch (currentRotation) {
				case Surface.ROTATION_0:

					if (invertRoll) {
						accelValues[1] *= -1;
					}

					if (invertPitch) {
						accelValues[0] *= -1;
					}
					break;

				case Surface.ROTATION_90:

					if (invertRoll) {
						accelValues[0] *= -1;
					}

					if (invertPitch) {
						accelValues[1] *= -1;
					}

					break;

				case Surface.ROTATION_180:

					// Invert is loaded from shared preferences
					if (invertRoll) {
						accelValues[1] *= -1;
					}

					if (invertPitch) {
						accelValues[0] *= -1;
					}
					break;

				case Surface.ROTATION_270:

					if (invertRoll) {
						accelValues[0] *= -1;
					}

					if (invertPitch) {
						accelValues[1] *= -1;
					}

					break;
				}

				// Each rate sample is added as-is, not multiplied by elapsed time, so the offset
				// grows with the event count as well as with rotation.
				rollOffsets.shiftX(accelValues[0]);

				rollOffsets.shiftY(accelValues[1]);

				liveWallpaper = wallpaperService.getLiveWallpaper();
				if (liveWallpaper != null) {
					this.listener = (DepthImageWallpaper) liveWallpaper
							.getListener();
					if (this.listener != null) {

						// Offsets are passed unchanged as (X, Y).
						this.listener.setRotation(rollOffsets.getOffsetX(),
								rollOffsets.getOffsetY());
					}

				}

				// Runs on the first gyroscope event only: it sets the projection from viewMatrix,
				// resets mvpMatrix to identity, passes the current values to setGravity and
				// returns; setRotation has already run for this event.
				if (!initialized) {
					projectionMatrix.set(viewMatrix.clone());
					mvpMatrix = savedMatrix.clone();

					mvpMatrix = new Matrix4().idt().val;

					((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
							.getListener()).setGravity(accelValues);

					// The debug strings are built but not otherwise used.
					if (wallpaperService.debugMode) {
						String output = "" + Arrays.toString(mvpMatrix);
					}

					for (int i = 0; i < 4; i++) {
						if (wallpaperService.debugMode) {
							String output = " " + mvpMatrix[(i * 4) + 0] + " "
									+ mvpMatrix[(i * 4) + 1] + " "
									+ mvpMatrix[(i * 4) + 2] + " "
									+ mvpMatrix[(i * 4) + 3];
						}
					}

					initialized = true;
					return;

				}

			}
		} else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				|| event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

			// Accelerometer events are all taken by the earlier branches, so only rotation vector
			// events reach this point.
			accelValues = event.values.clone();

			if (liveWallpaper != null) {
				listener = (DepthImageWallpaper) liveWallpaper
						.getListener();

				if (listener != null) {
					currentRotation = listener.getScreenRotation();

					if (listener.hasBackgroundDepth() == true) {

						// A fixed scale of 20, with no sensitivity factor on this path.
						wallpaperService.xScale = 20;
						wallpaperService.yScale = 20;

					} else {

						wallpaperService.xScale = wallpaperService.maxRotation;
						wallpaperService.yScale = wallpaperService.maxRotation;

					}
				}
			}

			switch (currentRotation) {
			case Surface.ROTATION_0:

				if (invertRoll) {
					accelValues[1] *= -1;
				}

				if (invertPitch) {
					accelValues[0] *= -1;
				}
				break;

			case Surface.ROTATION_90:

				if (invertRoll) {
					accelValues[0] *= -1;
				}

				if (invertPitch) {
					accelValues[1] *= -1;
				}

				break;

			case Surface.ROTATION_180:

				if (invertRoll) {
					accelValues[1] *= -1;
				}

				if (invertPitch) {
					accelValues[0] *= -1;
				}


				break;

			case Surface.ROTATION_270:
				if (invertRoll) {
					accelValues[0] *= -1;
				}

				if (invertPitch) {
					accelValues[1] *= -1;
				}

				break;
			}

			liveWallpaper = wallpaperService.getLiveWallpaper();
			if (liveWallpaper != null) {
				listener = (DepthImageWallpaper) liveWallpaper
						.getListener();
			}

			// Low-pass filter, alpha is the weight of the previous value
			final double alphaE = 0.9;
			// Alpha 0.9 lets each reading add 10%, a slower response than the 0.85 of the
			// accelerometer path.
			smoothedAccel[0] = (accelValues[0] * (1.0 - alphaE))
					+ (smoothedAccel[0] * alphaE);
			smoothedAccel[1] = (accelValues[1] * (1.0 - alphaE))
					+ (smoothedAccel[1] * alphaE);
			smoothedAccel[2] = (smoothedAccel[2] * alphaE)
					+ (accelValues[2] * (1.0 - alphaE));

			double azimuth = 0, pitch2 = 0;
			double Gx = smoothedAccel[0], Gy = smoothedAccel[1], Gz = smoothedAccel[2];
			
			azimuth = Math.atan2(Gx, Gz) * 180.0 / Math.PI;

			// Normalise vector
			double r = Math.sqrt(Gx * Gx + Gy * Gy + Gz * Gz);
			if (r != 0) {
				Gx = Gx / r;
				Gz = Gz / r;
				Gy = Gy / r;
			}

			if (Gz != 0) {
				// Azimuth
				azimuth = Math.atan2(Gx, Gz) * 180.0 / Math.PI;
			}

			// Pitch/roll
			double R2 = Math.sqrt(Gz * Gz + Gx * Gx);

			if (R2 != 0) {
				pitch2 = Math.atan2(Gy, R2) * 180.0 / Math.PI;
			}

			float[] gravity = lastAngles;
			float[] linear_acceleration = lastAngles;

			if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

				// getAngleChange fills [z, x, y] rotation angles in radians between the current
				// and previous matrices.
				SensorManager.getRotationMatrixFromVector(vectorRotationMatrix,
						event.values);
				SensorManager.getAngleChange(angleChange,
						vectorRotationMatrix, previousRotationMatrix);

				double pitch = Math.toDegrees(angleChange[1]);
				double roll = Math.toDegrees(angleChange[2]);

				if (pitch > 1) {
					Gdx.app.log("anglechange", "pitch: " + pitch);
				}

				if (roll > 1) {
					Gdx.app.log("anglechange", "roll: " + roll);
				}

				// Converted to degrees, with the x-axis change negated.
				angleChange[0] = (float) Math.toDegrees(angleChange[0]);
				angleChange[1] = (float) (-Math.toDegrees(angleChange[1]));
				angleChange[2] = (float) Math.toDegrees(angleChange[2]);

				float orientationAngles[] = new float[3];

				SensorManager.getOrientation(vectorRotationMatrix,
						orientationAngles);

				// Kept so the next event measures its change from this orientation.
				previousRotationMatrix = vectorRotationMatrix.clone();

				// Passes this event's change plus the sum of all earlier changes; this event is
				// added to the sum only afterwards.
				listener.setRotation(angleChange[1] + accumulatedAngles[1],
						-angleChange[2] + accumulatedAngles[2]);

			}

			// Runs for every event in this branch, adding the latest angle change.
			accumulatedAngles[2] += angleChange[2];
			accumulatedAngles[1] += angleChange[1];

			// Azimuth is stored negated; pitch is stored unchanged.
			lastAngles[0] = (float) -azimuth;
			lastAngles[1] = (float) pitch2;

		}

	}

	DecimalFormat decimalFormat = new DecimalFormat("#.##");
	/**
	 * Indexes into getOrientation's [azimuth, pitch, roll] output.
	 */
	private static final int ROLL = 1;
	private static final int PITCH = 2;
	private float rawRoll;
	private float rawPitch;
	/**
	 * Smoothing state for the magnetometer path, carried between events and starting at 0.
	 */
	private float smoothedRoll;
	private float smoothedPitch;
	/**
	 * Last angles, shared by both accelerometer paths for computing deltas.
	 */
	private float lastRoll;
	private float lastPitch;
	// end parallax effect variables ---------------------------------------

	/**
	 * Smooth a single angle towards the target using linear interpolation
	 */
	private static float smoothAngle(float target, float current) {
		// Weighted 85% current and 15% target: from current 0 toward target 10 this gives 1.5,
		// then 2.775 on the next call.
		final float alpha = 0.85f;
		final float beta = 1.0f - alpha;

		return alpha * current + beta * target;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// Display.getRotation is available from API 8; older versions assume ROTATION_0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			displayRotation = ((WindowManager) wallpaperService
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getRotation();

		} else {
			displayRotation = Surface.ROTATION_0;
		}

		// Forwarded so onSensorChanged picks the matching axis inversion on later events.
		if ((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
				.getListener() != null) {
			((DepthImageWallpaper) wallpaperService.getLiveWallpaper()
					.getListener()).setScreenRotation(displayRotation);
		}

		super.onSurfaceChanged(holder, format, width, height);
	}

}
