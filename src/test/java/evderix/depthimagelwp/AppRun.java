/*
 * Walks through the app under Robolectric and prints what each part shows, asserting nothing.
 * First come the launcher's intent and the whole Settings preference tree. Then comes the live
 * wallpaper on a 480x800 portrait surface: its texture size, whether it has a depth map, the files
 * it wrote, and the shader uniforms over four frames of simulated tilting. The SDK that Settings
 * starts is stopped before the wallpaper part.
 */
package evderix.depthimagelwp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app started under Robolectric, printing what its screens and the wallpaper show. Not a test:
 * run it with mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		System.out.println("== Launcher entry (LauncherShortcut)");
		// Prints the action and wallpaper component the launcher started, and whether the launcher
		// is finishing.
		LauncherShortcut launcher = Robolectric.buildActivity(LauncherShortcut.class).setup().get();
		Intent preview = shadowOf(launcher).getNextStartedActivity();
		System.out.println("started " + preview.getAction() + " for " + preview.getExtras().get("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")
				+ ", finishing: " + launcher.isFinishing());

		System.out.println("== Settings");
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Prints the preference tree recursively, starting with no indent.
		print(settings.getPreferenceScreen(), "");
		WallpaperHarness.stopSdk();

		System.out.println("== Live wallpaper (TdWallpaperService, DepthWallpaperEngine, DepthImageWallpaper)");
		// Sets a 480x800 portrait size before the wallpaper is shown, which matches the surface
		// size printed next.
		WallpaperHarness.portrait(480, 800);
		WallpaperHarness wallpaper = new WallpaperHarness(false).show();
		DepthImageWallpaper listener = wallpaper.wallpaper();
		// The file list is the app's external files directory after the wallpaper has loaded its
		// image.
		System.out.println("surface 480x800, image " + listener.backgroundTexture.getWidth() + "x" + listener.backgroundTexture.getHeight()
				+ ", depth map: " + listener.hasBackgroundDepth() + ", files: "
				+ Arrays.toString(RuntimeEnvironment.getApplication().getExternalFilesDir(null).list()));
		// Both sensors exist before onResume, so the resumed engine can find them.
		Sensor magnetometer = WallpaperHarness.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accelerometer = WallpaperHarness.addSensor(Sensor.TYPE_ACCELEROMETER);
		wallpaper.engine.onResume();
		wallpaper.send(magnetometer, 20f, 0f, -40f);
		// Each frame sends a level reading, then a tilt of (frame, frame/2, 9), for example (2, 1,
		// 9) on frame 2. It renders one frame and prints the offset and texture uniforms.
		for (int frame = 1; frame <= 4; frame++) {
			wallpaper.send(accelerometer, 0f, 0f, 9.8f);
			wallpaper.send(accelerometer, frame, frame / 2f, 9f);
			WallpaperHarness.frames(1);
			System.out.println("frame " + frame + " after a tilt of " + frame + ": u_offset "
					+ Arrays.toString((float[]) wallpaper.uniform("u_offset")) + ", u_texture " + wallpaper.uniform("u_texture")
					+ ", u_texture_displacement " + wallpaper.uniform("u_texture_displacement"));
		}
		// Hides and then destroys the engine.
		wallpaper.engine.onVisibilityChanged(false);
		wallpaper.engine.onDestroy();
	}

	/**
	 * Prints title, key and class of each preference, indenting two spaces per level. The summary
	 * is added only when it is non-null and non-empty.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			System.out.println(indent + preference.getTitle() + " [" + preference.getKey() + ", "
					+ preference.getClass().getSimpleName() + "]" + (preference.getSummary() != null && preference.getSummary().length() > 0
							? ": " + preference.getSummary() : ""));
			if (preference instanceof PreferenceGroup) {
				print((PreferenceGroup) preference, indent + "  ");
			}
		}
	}
}
