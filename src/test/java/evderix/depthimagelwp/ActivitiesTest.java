/*
 * Robolectric tests of the app's small activities: the launcher shortcut, the three-page quick
 * start, the rotation getter, the two image-selection demos and the sensor readout. Each test
 * builds one activity through setup(), clicks its views or feeds it results and sensor events, and
 * then checks the intents it started, its finishing state, the stored preferences or fields read
 * by reflection. Sensor and preference access come from WallpaperHarness. The crop helpers
 * register fake crop apps with the shadow package manager so the single-app, chooser and no-app
 * paths can each be reached.
 */
package evderix.depthimagelwp;

import static evderix.depthimagelwp.WallpaperHarness.addSensor;
import static evderix.depthimagelwp.WallpaperHarness.prefs;
import static evderix.depthimagelwp.WallpaperHarness.sensorManager;
import static evderix.depthimagelwp.WallpaperHarness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import evderix.depthimagelwp.crop.MainActivity2;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void launcherOpensTheWallpaperPreviewOrShowsHowTo() {
		// With activity checks off, Robolectric just records the preview intent, so the launcher
		// asks for the live wallpaper change screen for TdWallpaperService and finishes.
		LauncherShortcut launcher = Robolectric.buildActivity(LauncherShortcut.class).setup().get();
		Intent preview = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName("evderix.depthimagelwp", TdWallpaperService.class.getName()),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(launcher.isFinishing());

		// With activity checks on, starting an intent that nothing resolves throws. The launcher
		// then stays open on its how-to screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LauncherShortcut howTo = Robolectric.buildActivity(LauncherShortcut.class).setup().get();
		assertFalse(howTo.isFinishing());
		// Checks are switched off again so the button's chooser intent is recorded instead of
		// thrown.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		howTo.findViewById(R.id.lwpLaunchbutton).performClick();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(howTo).getNextStartedActivity().getAction());
		howTo.findViewById(R.id.outerLL).performClick();
		assertTrue(howTo.isFinishing());
	}

	@Test
	public void quickStartPagesThenPostsAndGoesStraightThereNextTime() {
		// Three pages: Back is disabled on page 1, and Next is labelled Finish on page 3.
		QuickStart quickStart = Robolectric.buildActivity(QuickStart.class).setup().get();
		TextView title = quickStart.findViewById(R.id.titletext);
		TextView page = quickStart.findViewById(R.id.pagenumber);
		Button next = quickStart.findViewById(R.id.nextButton);
		Button back = quickStart.findViewById(R.id.backButton);
		assertEquals("1/3", page.getText().toString());
		assertFalse(back.isEnabled());
		next.performClick();
		assertEquals("Share", title.getText().toString());
		assertEquals(R.drawable.screen2, shadowOf(((ImageView) quickStart.findViewById(R.id.helpImage)).getDrawable()).getCreatedFromResId());
		assertTrue(back.isEnabled());
		next.performClick();
		assertEquals("Select Wallpaper", title.getText().toString());
		assertEquals("3/3", page.getText().toString());
		assertEquals("Finish", next.getText().toString());
		back.performClick();
		assertEquals("2/3", page.getText().toString());
		// Two Next clicks from page 2 pass page 3. Finishing posts to the Google+ package and
		// closes the activity.
		next.performClick();
		next.performClick();
		Intent post = shadowOf(quickStart).getNextStartedActivity();
		assertEquals("com.google.android.apps.plus", post.getPackage());
		assertTrue(quickStart.isFinishing());

		// A second QuickStart built in the same run skips its pages, starts an ACTION_VIEW and
		// finishes at once.
		QuickStart again = Robolectric.buildActivity(QuickStart.class).setup().get();
		assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
		assertTrue(again.isFinishing());
	}

	@Test
	public void rotationGetterStoresThePortraitSizeAndTurnsALandscapeScreen() {
		// On a landscape screen, the activity only asks for portrait and stores no size yet.
		RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
		ActivityController<RotationGetter> controller = Robolectric.buildActivity(RotationGetter.class).setup();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
		assertFalse(prefs().contains("portraitWidth"));

		// After switching to portrait and cycling stop and start, a size is stored. Width 360dp is
		// below height 640dp, so width ends up less than height.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
		controller.stop().start();
		int width = prefs().getInt("portraitWidth", -1);
		assertTrue(width > 0 && width < prefs().getInt("portraitHeight", -1));
	}

	@Test
	public void mainActivityShowsItsButtonThatDoesNothing() {
		// The select button of this activity starts nothing.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.selectImage).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Builds a fake crop app. The class name is the package plus the given name, and the label is
	 * the name, which the chooser shows.
	 */
	static ResolveInfo cropApp(String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.crop";
		info.activityInfo.name = "com.example.crop." + name;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.nonLocalizedLabel = name;
		return info;
	}

	private static MainActivity2 pickForCrop(ResolveInfo... apps) {
		MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		for (ResolveInfo app : apps) {
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
					new Intent("com.android.camera.action.CROP").setType("image/*"), app);
		}
		activity.findViewById(R.id.selectImage).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.gallery/picked/1")));
		return activity;
	}

	@Test
	public void cropDemoCropsWithTheOnlyAppAndShowsTheResult() {
		// With exactly one crop app, that app is started directly with request code 2.
		MainActivity2 activity = pickForCrop(cropApp("Crop"));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		assertEquals("com.example.crop.Crop", crop.intent.getComponent().getClassName());
		// The crop result carries a 20x10 bitmap in the "data" extra, and the image view then
		// shows a bitmap 20 pixels wide.
		Bitmap cropped = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView photo = activity.findViewById(R.id.iv_photo);
		assertEquals(20, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void cropDemoChooserStartsTheChosenAppOrForgetsTheImage() {
		// With no crop app, only a toast is shown.
		pickForCrop();
		assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());

		// With two apps, a chooser appears. Row 1 is labelled with the second app, and clicking it
		// starts that app.
		MainActivity2 activity = pickForCrop(cropApp("One"), cropApp("Two"));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Two", ((TextView) chooser.getListView().getAdapter().getView(1, null, chooser.getListView())
				.findViewById(R.id.tv_name)).getText().toString());
		shadowOf(chooser).clickOnItem(1);
		assertEquals("com.example.crop.Two",
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Cancelling the chooser, after the looper runs the cancel, forgets the picked Uri and
		// deletes no content Uri.
		chooser.cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ReflectionHelpers.getField(activity, "imageUri"));
		assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().isEmpty());

	}

	@Test
	public void sensorReadoutShowsDegreesInModeZero() throws Exception {
		// All three sensors are added before the activity is built so it can register a listener
		// for each one.
		Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor gyroscope = addSensor(Sensor.TYPE_GYROSCOPE);
		ActivityController<SensorFusionActivity> controller = Robolectric.buildActivity(SensorFusionActivity.class).setup();
		SensorFusionActivity activity = controller.get();
		for (Sensor sensor : new Sensor[] { accelerometer, magnetometer, gyroscope }) {
			assertTrue(shadowOf(sensorManager()).hasListener(activity, sensor));
		}
		// A magnetic reading followed by an accelerometer reading is enough for a pitch. The pitch
		// is shown with three decimals and a degree sign, for example "12.345°".
		shadowOf(sensorManager()).sendSensorEventToListeners(
				org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[] { 0f, 20f, -40f }).build());
		shadowOf(sensorManager()).sendSensorEventToListeners(
				org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0f, 0f, 9.8f }).build());
		TextView pitch = activity.findViewById(R.id.textView5);
		waitFor(() -> pitch.getText().length() > 0);
		assertTrue(pitch.getText().toString().matches("-?\\d+\\.\\d{3}°"));

		// The first gyroscope event, stamped 1000, clears the firstFrame flag.
		shadowOf(sensorManager()).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(gyroscope).setValues(new float[] { 0.1f, 0f, 0f }).setTimestamp(1000L).build());
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "firstFrame"));

		((RadioGroup) activity.findViewById(R.id.radioGroup1)).check(R.id.radio1);
		// Checking radio1 sets the selected mode to 1.
		assertEquals(1, (int) ReflectionHelpers.getField(activity, "selectedMode"));
		// Pausing unregisters the activity from every sensor.
		controller.pause();
		assertFalse(shadowOf(sensorManager()).hasListener(activity));
		controller.stop().destroy();
		// After destroy, the activity's timer refuses new tasks, as a cancelled java.util.Timer
		// throws IllegalStateException.
		java.util.Timer timer = ReflectionHelpers.getField(activity, "timer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new RefreshTimerTask(activity), 1000));
	}
}
