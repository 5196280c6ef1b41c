/*
 * Exercises the wallpaper end to end under Robolectric. Each test writes preferences and images
 * into shared storage, builds one or more harnesses, and feeds the engine sensor readings,
 * touches, offsets or preference changes. It then advances frames and inspects the shader
 * uniforms, textures, camera and flags of the running wallpaper. u_offset carries the parallax
 * shift when a depth map is shown; with a flat image the movement shows in u_VPMatrix instead.
 * Files are cleared before each test because external storage outlives a test.
 */
package evderix.depthimagelwp;

import static evderix.depthimagelwp.WallpaperHarness.addSensor;
import static evderix.depthimagelwp.WallpaperHarness.frames;
import static evderix.depthimagelwp.WallpaperHarness.portrait;
import static evderix.depthimagelwp.WallpaperHarness.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearFiles() {
		WallpaperHarness.clearFiles();
	}

	private File external(String name) {
		return new File(app.getExternalFilesDir(null), name);
	}

	private void writeImage(String name, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(external(name));
		// Writes a blank PNG; only its size matters to these tests.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** An own image twice as wide as the screen, so the camera has room to pan. */
	private void wideOwnImage() throws Exception {
		// defaultimage false makes the wallpaper load tempBackground.png instead of a stock image,
		// and 960 against a portrait width of 480 leaves half a screen to pan.
		portrait(480, 800);
		prefs().edit().putBoolean("defaultimage", false).commit();
		writeImage("tempBackground.png", 960, 800);
	}

	private static float[] offset(WallpaperHarness h) {
		return (float[]) h.uniform("u_offset");
	}

	private static float[] viewProjection(WallpaperHarness h) {
		return (float[]) h.uniform("u_VPMatrix");
	}

	/** Alternates a flat and a tilted reading, as a phone moved in the hand gives. */
	private static void tilt(WallpaperHarness h, Sensor sensor, float x, float y) {
		// Sends ten flat and tilted pairs, then runs one frame so the result reaches u_offset.
		for (int i = 0; i < 10; i++) {
			h.send(sensor, 0f, 0f, 9.8f);
			h.send(sensor, x, y, 9f);
		}
		frames(1);
	}

	/** Movement style 2 without a magnetometer: Android refuses a listener for a missing sensor,
	 * Robolectric accepts it, so the flag is set as a phone without one would set it. */
	private static Sensor accelerometerOnly(WallpaperHarness h) {
		// onResume registers listeners for the sensors now present in the shadow manager.
		Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
		h.engine.onResume();
		ReflectionHelpers.setField(h.engine, "magnetometerRegistered", false);
		return accelerometer;
	}

	@Test
	public void firstStartWithoutScreenSizeWritesNothingAndStartsRotationGetter() throws Exception {
		WallpaperHarness h = new WallpaperHarness(false);
		// With no portrait size stored, the first start only records firstboot and
		// firstinstalledversion, writes no stock image and launches RotationGetter.
		assertFalse(prefs().getBoolean("firstboot", true));
		assertTrue(prefs().contains("firstinstalledversion"));
		assertFalse(external("defaultBackgroundImage1.jpg").exists());
		assertEquals(RotationGetter.class.getName(),
				shadowOf(h.service).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startWithScreenSizeWritesStockImageOneAtThatSize() throws Exception {
		portrait(300, 500);
		WallpaperHarness h = new WallpaperHarness(false);
		assertNull(shadowOf(h.service).getNextStartedActivity());
		for (String name : new String[] { "defaultBackgroundImage1.jpg", "defaultBackgroundDepth1.jpg" }) {
			// inJustDecodeBounds reads only the dimensions; the image and the depth map must both
			// match the stored 300 by 500.
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(external(name).getPath(), size);
			assertEquals(name, 300, size.outWidth);
			assertEquals(name, 500, size.outHeight);
		}
	}

	@Test
	public void framesSetTheShaderUniformsAndTiltMovesTheDepthOffset() throws Exception {
		portrait(480, 800);
		WallpaperHarness h = new WallpaperHarness(false).show();
		assertTrue(h.wallpaper().hasBackgroundDepth());
		assertEquals(480, h.wallpaper().backgroundTexture.getWidth());
		// The colour texture is bound to unit 0 and the depth map to unit 1.
		assertEquals(0, h.uniform("u_texture"));
		assertEquals(1, h.uniform("u_texture_displacement"));
		assertArrayEquals(new float[] { 0, 0 }, offset(h), 0);

		tilt(h, accelerometerOnly(h), 3f, 1f);
		// A tilt of x 3, y 1 moves u_offset x up and y down, with the y sign flipped.
		assertTrue(offset(h)[0] > 1f);
		assertTrue(offset(h)[1] < -0.5f);
	}

	@Test
	public void missingFilesFallBackToTheBundledStockImage() throws Exception {
		// The harness is built before a portrait size exists, so no stock file is written; show()
		// then falls back to the bundled image, 240 pixels wide instead of the 480 a written one
		// would have.
		WallpaperHarness h = new WallpaperHarness(false);
		portrait(480, 800);
		h.show();
		assertEquals(240, h.wallpaper().backgroundTexture.getWidth());
		assertTrue(h.wallpaper().hasBackgroundDepth());
	}

	@Test
	public void ownImageWithoutDepthMovesTheQuadAndStopsAtTheEdge() throws Exception {
		wideOwnImage();
		WallpaperHarness h = new WallpaperHarness(false).show();
		assertEquals(960, h.wallpaper().backgroundTexture.getWidth());
		assertFalse(h.wallpaper().hasBackgroundDepth());
		float[] still = viewProjection(h);

		Sensor accelerometer = accelerometerOnly(h);
		tilt(h, accelerometer, 2f, 0f);
		// Without a depth map, tilt moves the quad: u_VPMatrix changes while u_offset stays zero,
		// and no edge has been hit yet.
		assertFalse(java.util.Arrays.equals(still, viewProjection(h)));
		assertArrayEquals(new float[] { 0, 0 }, offset(h), 0);
		assertEquals(-1, h.wallpaper().getEdgeDirection());
		// A movement factor of 1000 and a sweep from 0° to 80° of pitch in 2° steps (41 readings
		// of gravity split between y and z) drive the quad to the image edge.
		prefs().edit().putFloat("movementfactor", 1000f).commit();
		for (int degrees = 0; degrees <= 80; degrees += 2) {
			double angle = Math.toRadians(degrees);
			h.send(accelerometer, 0f, (float) (9.8 * Math.sin(angle)), (float) (9.8 * Math.cos(angle)));
		}
		frames(1);
		assertNotEquals(-1, h.wallpaper().getEdgeDirection());
	}

	@Test
	public void magnetometerGyroscopeAndRotationVectorEachMoveThePicture() throws Exception {
		portrait(480, 800);
		WallpaperHarness h = new WallpaperHarness(false).show();
		Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
		h.engine.onResume();
		// The default movement style reads the magnetometer together with the accelerometer.
		h.send(magnetometer, 20f, 0f, -40f);
		tilt(h, accelerometer, 4f, 2f);
		assertNotEquals(0f, offset(h)[0], 0.01f);

		// Style 3 switches to the gyroscope, and onResume registers it.
		prefs().edit().putString("movementStyle", "3").commit();
		Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
		h.engine.onResume();
		for (int i = 0; i < 5; i++) {
			h.send(gyroscope, 0.5f, -0.5f, 0f);
		}
		frames(1);
		float[] gyroOffset = offset(h);
		// Five identical readings leave u_offset at one reading's (0.5, -0.5), not at their sum.
		assertArrayEquals(new float[] { 0.5f, -0.5f }, gyroOffset, 0.001f);

		Sensor rotationVector = addSensor(Sensor.TYPE_ROTATION_VECTOR);
		// Rotation vector readings come as x, y, z, w: first the identity, then a small turn about
		// x and y.
		h.send(rotationVector, 0f, 0f, 0f, 1f);
		h.send(rotationVector, 0.1f, 0.1f, 0f, 0.99f);
		frames(1);
		assertFalse(java.util.Arrays.equals(gyroOffset, offset(h)));
	}

	@Test
	public void invertLockSensitivityAndMaxRotationShapeTheTilt() throws Exception {
		portrait(480, 800);
		// Each variant gets a new harness so its preferences are read at start, and all variants
		// take the same tilt.
		WallpaperHarness plain = new WallpaperHarness(false).show();
		tilt(plain, accelerometerOnly(plain), 3f, 1f);
		float[] normal = offset(plain);

		prefs().edit().putBoolean("invertroll", true).putBoolean("lockY", true).commit();
		WallpaperHarness changed = new WallpaperHarness(false).show();
		tilt(changed, accelerometerOnly(changed), 3f, 1f);
		// lockY zeroes y, and x matches the baseline within 0.01.
		assertEquals(0f, offset(changed)[1], 0f);
		assertEquals(normal[0], offset(changed)[0], 0.01f);

		prefs().edit().putBoolean("invertroll", false).putBoolean("invertpitch", true).putBoolean("lockY", false)
				.putInt("sensitivity", 50).commit();
		WallpaperHarness halved = new WallpaperHarness(false).show();
		tilt(halved, accelerometerOnly(halved), 3f, 1f);
		// invertpitch flips x and sensitivity 50 halves it, so x is near -normal[0] / 2 within
		// 0.2.
		assertEquals(-normal[0] / 2, offset(halved)[0], 0.2f);

		prefs().edit().putInt("maxrotation", 2).commit();
		// Called directly; the new maxrotation of 2 becomes the service's xScale.
		halved.engine.onSharedPreferenceChanged(prefs(), "maxrotation");
		assertEquals(2f, halved.service.xScale, 0f);
	}

	@Test
	public void automaticStyleCirclesAndNoneKeepsStill() throws Exception {
		portrait(480, 800);
		prefs().edit().putString("movementStyle", "1").commit();
		WallpaperHarness h = new WallpaperHarness(false).show();
		float[] first = offset(h);
		frames(20);
		float[] later = offset(h);
		// Automatic style keeps the offset on a circle of radius 3 (x² + y² = 9) and moves along
		// it over 20 frames.
		assertEquals(9f, first[0] * first[0] + first[1] * first[1], 0.01f);
		assertFalse(java.util.Arrays.equals(first, later));

		prefs().edit().putString("movementStyle", "0").commit();
		WallpaperHarness still = new WallpaperHarness(false).show();
		// There is no onResume here, but send() reaches onSensorChanged anyway, and style 0 must
		// still leave u_offset at zero.
		tilt(still, addSensor(Sensor.TYPE_ACCELEROMETER), 3f, 1f);
		assertArrayEquals(new float[] { 0, 0 }, offset(still), 0);
	}

	@Test
	public void preferenceChangesReachTheRunningWallpaper() throws Exception {
		portrait(480, 800);
		WallpaperHarness h = new WallpaperHarness(false).show();
		Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
		prefs().edit().putString("movementStyle", "3").commit();
		// commit() alone fires the engine's preference listener, which registers the gyroscope
		// without onResume.
		assertTrue(shadowOf(WallpaperHarness.sensorManager()).hasListener(h.engine, gyroscope));

		prefs().edit().putFloat("camerazoom", 30f).commit();
		// camerazoom 30 gives zoom 0.7, which fits 1 - 30 / 100.
		assertEquals(0.7f, ((com.badlogic.gdx.graphics.OrthographicCamera) h.wallpaper().camera).zoom, 0.001f);

		// Changing the stock image index only flags a reload.
		prefs().edit().putString("defaultimageindex", "2").commit();
		assertTrue(h.wallpaper().textureReloadRequested);
		// Writing color1 turns usePicker off, and writing primaryColour turns it on.
		prefs().edit().putInt("color1", 5).commit();
		assertFalse(prefs().getBoolean("usePicker", true));
		prefs().edit().putInt("primaryColour", 5).commit();
		assertTrue(prefs().getBoolean("usePicker", false));
	}

	@Test
	public void launcherOffsetsPanTheCameraOnceTrustedAndThePreviewStaysCentred() throws Exception {
		wideOwnImage();
		WallpaperHarness h = new WallpaperHarness(false).show();
		// The first 1 is not trusted, so after three frames the camera is still centred.
		h.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		frames(3);
		assertEquals(0f, h.wallpaper().camera.position.x, 0.001f);
		h.engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
		frames(1);
		assertTrue(h.wallpaper().offsetFromLauncher);
		float quarter = h.wallpaper().camera.position.x;
		assertTrue(quarter < 0);
		h.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		frames(1);
		// 0.25 lies 0.25 left of centre and 1 lies 0.5 right of it, so the camera ends twice as
		// far on the other side.
		assertEquals(-quarter * 2, h.wallpaper().camera.position.x, 0.001f);

		// A preview engine stays centred even for a trusted-looking 0.25.
		WallpaperHarness preview = new WallpaperHarness(true).show();
		assertTrue(preview.wallpaper().previewMode);
		preview.engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
		frames(3);
		assertEquals(0f, preview.wallpaper().camera.position.x, 0.001f);
	}

	@Test
	public void dragPansWhenNoLauncherOffsetsArrive() throws Exception {
		wideOwnImage();
		WallpaperHarness h = new WallpaperHarness(false).show();
		// A 200-pixel leftward drag with no launcher offsets moves xOffset past centre, and after
		// 30 frames the camera sits to the right.
		h.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		h.engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		h.engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(h.wallpaper().xOffset > 0.5f);
		frames(30);
		assertTrue(h.wallpaper().camera.position.x > 0);
	}

	@Test
	public void resumeInGyroscopeModeRecentresAsTheOptionSays() throws Exception {
		portrait(480, 800);
		// recentreOption 2 recentres on becoming visible again, across several frames.
		prefs().edit().putString("movementStyle", "3").putString("recentreOption", "2").commit();
		WallpaperHarness h = new WallpaperHarness(false).show();
		Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
		for (int i = 0; i < 5; i++) {
			h.send(gyroscope, 2f, 2f, 0f);
		}
		h.engine.onVisibilityChanged(false);
		h.engine.onVisibilityChanged(true);
		assertTrue(h.wallpaper().recentering);
		// A reading during recentring is ignored; after ten frames recentring has ended and
		// u_offset is back at zero.
		h.send(gyroscope, 2f, 2f, 0f);
		frames(10);
		assertFalse(h.wallpaper().recentering);
		assertArrayEquals(new float[] { 0, 0 }, offset(h), 0.001f);

		// Option 1 recentres at once on onResume: one frame later no recentring is pending and the
		// offset is zero.
		prefs().edit().putString("recentreOption", "1").commit();
		h.send(gyroscope, 2f, 2f, 0f);
		h.engine.onResume();
		frames(1);
		assertFalse(h.wallpaper().recentering);
		assertArrayEquals(new float[] { 0, 0 }, offset(h), 0.001f);

		// Option 0 keeps the gyroscope offset across onResume.
		prefs().edit().putString("recentreOption", "0").commit();
		h.send(gyroscope, 2f, 2f, 0f);
		h.engine.onResume();
		frames(1);
		assertNotEquals(0f, offset(h)[0], 0.001f);
	}

	@Test
	public void loadedImageEventReloadsTexturesOnTheRenderThread() throws Exception {
		portrait(480, 800);
		WallpaperHarness h = new WallpaperHarness(false).show();
		prefs().edit().putBoolean("defaultimage", false).commit();
		writeImage("tempBackground.png", 120, 200);
		writeImage("tempBackgroundHeight.png", 120, 200);
		// RefreshEvent makes the wallpaper reload the files; the new textures appear only after
		// loading and a frame, hence waitFor.
		EventBus.getDefault().post(new RefreshEvent());
		WallpaperHarness.waitFor(() -> h.wallpaper().backgroundTexture.getWidth() == 120);
		assertEquals(120, h.wallpaper().backgroundTexture.getWidth());
		assertTrue(h.wallpaper().hasBackgroundDepth());
	}

	@Test
	public void pauseResumeAndDispose() throws Exception {
		WallpaperHarness h = new WallpaperHarness(false).show();
		// No portrait size is stored, yet the bundled image fills backgroundPixmap.
		assertNotNull(h.wallpaper().backgroundPixmap);
		h.engine.onVisibilityChanged(false);
		h.engine.onVisibilityChanged(true);
		assertNotNull(h.wallpaper().backgroundTexture);
		// onDestroy frees both the texture and the pixmap and unregisters the wallpaper from
		// EventBus.
		h.engine.onDestroy();
		assertNull(h.wallpaper().backgroundTexture);
		assertNull(h.wallpaper().backgroundPixmap);
		assertFalse(EventBus.getDefault().isRegistered(h.wallpaper()));
		// An own image with no depth map and no stored portrait size resumes flat.
		prefs().edit().putBoolean("defaultimage", false).commit();
		writeImage("tempBackground.png", 120, 200);
		h = new WallpaperHarness(false).show();
		h.engine.onVisibilityChanged(false);
		h.engine.onVisibilityChanged(true);
		assertNotNull(h.wallpaper().backgroundTexture);
		assertFalse(h.wallpaper().hasBackgroundDepth());
	}
}
