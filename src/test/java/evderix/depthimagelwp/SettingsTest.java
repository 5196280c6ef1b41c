/*
 * Tests the Settings preference screen end to end under Robolectric. It checks which preference
 * class serves each key and how the custom seek bar, colour, image list and long-click preferences
 * store their values. It also covers image picking: Lens Blur JPEGs carrying a depth map, plain
 * images sent through the crop chooser, and junk or broken depth data. The about, share and
 * screen-launching preferences are checked too. Each test starts from cleared files, mounted
 * external storage and a strict bitmap decoder, and it stops the SDK afterwards. Dialog clicks
 * take effect only after the main looper is idled.
 */
package evderix.depthimagelwp;

import static evderix.depthimagelwp.WallpaperHarness.prefs;
import static evderix.depthimagelwp.WallpaperHarness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import evderix.depthimagelwp.custompref.ColorDialogPreference;
import evderix.depthimagelwp.custompref.DisableableListPreference;
import evderix.depthimagelwp.custompref.ImageListPreference;
import evderix.depthimagelwp.custompref.ListPreferenceIcon;
import evderix.depthimagelwp.custompref.LongClickPreference;
import evderix.depthimagelwp.custompref.PreferenceIcon;
import evderix.depthimagelwp.custompref.SeekBarPreference;
import evderix.depthimagelwp.custompref.SeekBarPreferenceFloat;
import evderix.custompreferences.SeekBarInlinePreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * A 32-character GUID. The main XMP names it as HasExtendedXMP, and each extension segment
	 * repeats it, which ties the extension to the main XMP.
	 */
	private static final String GUID = "0123456789ABCDEF0123456789ABCDEF";
	/**
	 * A fresh Settings for each test, built in open().
	 */
	private Settings settings;

	@Before
	public void open() {
		// Files from earlier tests are cleared, so existence checks only see what this test wrote.
		WallpaperHarness.clearFiles();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A phone's decoder refuses data that is not an image.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	/**
	 * Resolves a file in the app's external files directory, where loaded images and depth maps
	 * are written.
	 */
	private File external(String name) {
		return new File(settings.getExternalFilesDir(null), name);
	}

	/**
	 * Encodes a blank ARGB bitmap of the given size at quality 90.
	 */
	static byte[] image(Bitmap.CompressFormat format, int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		return out.toByteArray();
	}

	/**
	 * Writes a JPEG APP1 segment: marker FF E1, then a two-byte big-endian length that counts
	 * itself, then the data. For example, 100 data bytes give a length of 102, written as 0x00
	 * 0x66. Data must stay under 65534 bytes.
	 */
	private static void segment(ByteArrayOutputStream out, byte[] data) {
		out.write(0xff);
		out.write(0xe1);
		out.write((data.length + 2) >> 8);
		out.write((data.length + 2) & 0xff);
		out.write(data, 0, data.length);
	}

	/** A JPEG as Lens Blur writes it: the extended XMP spread over two APP1 extension segments. */
	static byte[] lensBlurJpeg(String depthData, boolean withExtension) throws Exception {
		byte[] jpeg = image(Bitmap.CompressFormat.JPEG, 64, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(jpeg, 0, 2);
		segment(out, ("http://ns.adobe.com/xap/1.0/\0<x:xmpmeta><rdf:Description xmpNote:HasExtendedXMP=\"" + GUID
				+ "\"/></x:xmpmeta>").getBytes());
		// The depth map sits, as given, in the GDepth:Data attribute of the extended XMP.
		byte[] xmp = ("<x:xmpmeta><rdf:Description GDepth:Mime=\"image/png\" GDepth:Data=\"" + depthData
				+ "\"/></x:xmpmeta>").getBytes();
		// part is half the length plus one, so the XMP always splits into two chunks. For example,
		// 101 bytes give part 51, offsets 0 and 51, and chunks of 51 and 50 bytes. When
		// withExtension is false, the main XMP still points at the GUID, but no extension exists.
		for (int offset = 0, part = xmp.length / 2 + 1; withExtension && offset < xmp.length; offset += part) {
			ByteArrayOutputStream extension = new ByteArrayOutputStream();
			extension.write("http://ns.adobe.com/xmp/extension/\0".getBytes());
			extension.write(GUID.getBytes());
			// Writes the total length and the chunk offset as 4-byte big-endian numbers with the
			// top two bytes zero, so both must stay under 65536.
			extension.write(new byte[] { 0, 0, (byte) (xmp.length >> 8), (byte) xmp.length, 0, 0, (byte) (offset >> 8), (byte) offset });
			extension.write(xmp, offset, Math.min(part, xmp.length - offset));
			segment(out, extension.toByteArray());
		}
		out.write(jpeg, 2, jpeg.length - 2);
		return out.toByteArray();
	}

	/**
	 * A 32x24 PNG in base64, as the depth data of a well-formed photo.
	 */
	static String depthPng() {
		return Base64.getEncoder().encodeToString(image(Bitmap.CompressFormat.PNG, 32, 24));
	}

	/** Picks the image as the user would: the pick preference, then the gallery's answer. */
	private ShadowActivity.IntentForResult pick(final byte[] bytes) {
		// The Uri ends in the byte count, so two picks of equally long data share a Uri. The crop
		// test relies on this to register apps for the exact Uri.
		Uri uri = Uri.parse("content://com.example.gallery/picked/" + bytes.length);
		shadowOf(settings.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		// Clicking the preference starts the pick request. Answering it with the Uri starts the
		// activity's loading of the image.
		Preference pick = settings.findPreference("pickimage");
		pick.getOnPreferenceClickListener().onPreferenceClick(pick);
		ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return request;
	}

	/** Dialog buttons and dismissals are handled through the main looper. */
	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void click(String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@After
	public void stopSdk() throws InterruptedException {
		WallpaperHarness.stopSdk();
	}

	@Test
	public void screenHasAPreferenceOfTheFittingClassForEachKey() {
		// Each key here must map to exactly this class, not a subclass.
		Object[][] expected = { { "defaultimageindex", ImageListPreference.class },
				{ "movementStyle", DisableableListPreference.class }, { "sensitivity", SeekBarPreference.class },
				{ "camerazoom", SeekBarPreference.class }, { "recentreOption", ListPreferenceIcon.class },
				{ "color1", ColorDialogPreference.class }, { "quickstart", PreferenceIcon.class },
				{ "about", LongClickPreference.class }, { "defaultimage", CheckBoxPreference.class } };
		for (Object[] pair : expected) {
			assertEquals((String) pair[0], pair[1], settings.findPreference((String) pair[0]).getClass());
		}
		// These keys only need to exist.
		for (String key : new String[] { "maxrotation", "movementfactor", "pitchfactor", "rollfactor", "autoMovementSpeed",
				"invertDirection", "lockX", "lockY", "useMultiLayer", "multilayerindex", "usepanning", "showparticles",
				"usecorrectedgyro", "invertpitch", "invertroll", "persistentOrientation", "color2" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		// The default sensitivity shows a summary of 100%.
		assertEquals("100%", settings.findPreference("sensitivity").getSummary());
	}

	@Test
	public void fullVersionMovementEntriesAreMarkedAndRefused() {
		ListPreference movement = (ListPreference) settings.findPreference("movementStyle");
		ReflectionHelpers.callInstanceMethod(movement, "onClick");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		// For a free user, entries 1 and 3 carry the " - Full Only" suffix, and entry 0 reads
		// "None".
		assertTrue(((TextView) list.getAdapter().getView(1, null, list)).getText().toString().endsWith(" - Full Only"));
		assertTrue(((TextView) list.getAdapter().getView(3, null, list)).getText().toString().endsWith(" - Full Only"));
		assertEquals("None", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		// Entry 3 is refused with a gyro message, entry 1 with the plain full-version message.
		// Both refusals leave the stored value at 2.
		shadowOf(dialog).clickOnItem(3);
		idle();
		assertEquals("Full version only. Requires Gyro Sensor.", ShadowToast.getTextOfLatestToast());
		ReflectionHelpers.callInstanceMethod(movement, "onClick");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("Full version only.", ShadowToast.getTextOfLatestToast());
		assertEquals("2", prefs().getString("movementStyle", null));
		ReflectionHelpers.callInstanceMethod(movement, "onClick");
		// Entry 0 is free and gets stored.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("0", prefs().getString("movementStyle", null));
	}

	@Test
	public void seekBarDialogSnapsToItsJumpAndStoresItsType() {
		SeekBarPreference sensitivity = (SeekBarPreference) settings.findPreference("sensitivity");
		ReflectionHelpers.callInstanceMethod(sensitivity, "onClick");
		View view = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seek_bar);
		android.widget.SeekBar bar = (android.widget.SeekBar) view;
		// A progress of 27 stands for 37 on a bar offset by 10. The stored 35 shows that the value
		// is snapped before it is kept, and the summary follows.
		bar.setProgress(37 - 10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(35, prefs().getInt("sensitivity", -1));
		assertEquals("35%", sensitivity.getSummary());

		// The zoom bar stores a float. Progress 30 comes back as 30.0.
		SeekBarPreference zoom = (SeekBarPreference) settings.findPreference("camerazoom");
		ReflectionHelpers.callInstanceMethod(zoom, "onClick");
		((android.widget.SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seek_bar)).setProgress(30);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(30f, prefs().getFloat("camerazoom", -1f), 0f);
	}

	@Test
	public void reversedSeekBarStoresTheMirroredValue() {
		// A 0 to 100 integer bar with reverseData set.
		SeekBarPreference reversed = new SeekBarPreference(settings, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.minValue, "0").addAttribute(R.attr.maxValue, "100").addAttribute(R.attr.dType, "int")
				.addAttribute(R.attr.reverseData, "true").addAttribute(R.attr.factor, "1")
				.addAttribute(android.R.attr.summary, "%d").build());
		reversed.setKey("reversed");
		((android.preference.PreferenceGroup) settings.findPreference("motion")).addPreference(reversed);
		ReflectionHelpers.callInstanceMethod(reversed, "onClick");
		((android.widget.SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seek_bar)).setProgress(30);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Progress 30 is stored mirrored as 71, while the %d summary still shows the bar's 30.
		assertEquals(71, prefs().getInt("reversed", -1));
		assertEquals("30", reversed.getSummary());
	}

	@Test
	public void floatSeekBarStoresHundredths() {
		// With only a summary format given, progress 75 is stored as 0.75.
		SeekBarPreferenceFloat amount = new SeekBarPreferenceFloat(settings, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.summary, "%d").build());
		amount.setKey("amount");
		((android.preference.PreferenceGroup) settings.findPreference("motion")).addPreference(amount);
		ReflectionHelpers.callInstanceMethod(amount, "onClick");
		((android.widget.SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seek_bar)).setProgress(75);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0.75f, prefs().getFloat("amount", -1f), 0.0001f);
		// The summary reads 7500.
		assertEquals("7500", amount.getSummary());
	}

	@Test
	public void inlineSeekBarFindsItsPinnedViewsAndStoresTheValue() {
		// This preference needs no dialog. Its row holds the bar, and moving the bar stores the
		// value at once.
		SeekBarInlinePreference inline = new SeekBarInlinePreference(settings, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.max, "50").build());
		inline.setKey("inline");
		((android.preference.PreferenceGroup) settings.findPreference("motion")).addPreference(inline);
		// The row's views are looked up by fixed ids, and all four must be present.
		View row = inline.getView(null, settings.getListView());
		android.widget.SeekBar bar = (android.widget.SeekBar) row.findViewById(0x7f0a00d5);
		assertEquals(50, bar.getMax());
		bar.setProgress(30);
		assertEquals(30, prefs().getInt("inline", -1));
		assertEquals("30", ((TextView) row.findViewById(0x7f0a00d7)).getText().toString());
		assertNotNull(row.findViewById(0x7f0a00d6));
		assertNotNull(row.findViewById(0x7f0a00d8));
	}

	@Test
	public void stockImageListShowsTheIconOfEachImage() {
		ImageListPreference stock = (ImageListPreference) settings.findPreference("defaultimageindex");
		// One icon per stock image, five in all, in order.
		int[] icons = ReflectionHelpers.getField(stock, "iconIds");
		assertArrayEquals(new int[] { R.drawable.defaultbackgroundicon1, R.drawable.defaultbackgroundicon2,
				R.drawable.defaultbackgroundicon3, R.drawable.defaultbackgroundicon4, R.drawable.defaultbackgroundicon5 }, icons);
		ReflectionHelpers.callInstanceMethod(stock, "onClick");
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Row 0 is checked and shows the first icon, as it matches the current value.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((android.widget.CheckedTextView) row.findViewById(R.id.check)).isChecked());
		assertEquals(R.drawable.defaultbackgroundicon1,
				shadowOf(((android.widget.ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void colourWheelPicksTheColourThatIsStored() {
		ColorDialogPreference colour = (ColorDialogPreference) settings.findPreference("color1");
		// The colour starts at its default value before the dialog opens.
		assertEquals(-16724017, prefs().getInt("color1", 0));
		ReflectionHelpers.callInstanceMethod(colour, "onClick");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View wheel = dialog.getWindow().getDecorView().findViewWithTag("colorpickerview");
		// A touch at (0, 400) on the wheel, then OK, stores a different colour. Its alpha is 0xff,
		// so it is fully opaque.
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 400, 0));
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 400, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		int stored = prefs().getInt("color1", 0);
		assertNotEquals(-16724017, stored);
		assertEquals(0xff, android.graphics.Color.alpha(stored));
		// Building the preference with no attributes must not throw.
		new ColorDialogPreference(settings, Robolectric.buildAttributeSet().build());
	}

	@Test
	public void longClickGoesToALongClickPreferenceOnly() {
		ListView list = settings.getListView();
		int about = -1, pick = -1;
		// Finds the list positions of the about and pick preferences, since long clicks are
		// dispatched by position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			about = item == settings.findPreference("about") ? i : about;
			pick = item == settings.findPreference("pickimage") ? i : pick;
		}
		// The long click is consumed only at the LongClickPreference. At the pick preference it
		// returns false.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, about, 0));
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, pick, 0));
	}

	@Test
	public void choosingAStockImageMakesItsFilesOffTheUiThread() throws Exception {
		// Sets a 120x200 portrait size before the stock image's files are made.
		WallpaperHarness.portrait(120, 200);
		Preference stock = settings.findPreference("defaultimageindex");
		// The change listener accepts index 3 and returns before the files exist. The depth file
		// is awaited because the files are written on another thread.
		assertTrue(stock.getOnPreferenceChangeListener().onPreferenceChange(stock, "3"));
		waitFor(() -> external("defaultBackgroundDepth3.jpg").exists());
		assertTrue(external("defaultBackgroundImage3.jpg").exists());
		assertTrue(external("defaultBackgroundDepth3.jpg").exists());
	}

	@Test
	public void lensBlurPhotoGivesImageAndDepthMap() throws Exception {
		// useMultiLayer is turned on first, so the check below shows that loading a depth photo
		// turns it off.
		prefs().edit().putBoolean("useMultiLayer", true).commit();
		// The pick asks with GET_CONTENT under request code 1. A photo with depth data writes both
		// the image and the height map.
		ShadowActivity.IntentForResult request = pick(lensBlurJpeg(depthPng(), true));
		assertEquals(1, request.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		waitFor(() -> "Image Loaded \u2714".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Image Loaded \u2714", ShadowToast.getTextOfLatestToast());
		assertTrue(external("tempBackground.png").exists());
		assertTrue(external("tempBackgroundHeight.png").exists());
		// After loading, the own image replaces the stock one: defaultimage is stored false and
		// its checkbox is unchecked.
		assertFalse(prefs().getBoolean("defaultimage", true));
		assertFalse(prefs().getBoolean("useMultiLayer", true));
		assertFalse(((CheckBoxPreference) settings.findPreference("defaultimage")).isChecked());
	}

	@Test
	public void plainImageGoesThroughTheCropAppChooser() throws Exception {
		// Both fake crop apps are registered for the crop intent carrying the picked Uri, which is
		// built from the same JPEG length that pick uses.
		for (String name : new String[] { "CropOne", "CropTwo" }) {
			ResolveInfo info = ActivitiesTest.cropApp(name);
			shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
					new Intent("com.android.camera.action.CROP").setDataAndType(Uri.parse("content://com.example.gallery/picked/"
							+ image(Bitmap.CompressFormat.JPEG, 64, 48).length), "image/*"), info);
		}
		pick(image(Bitmap.CompressFormat.JPEG, 64, 48));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		// Item 1 starts the second app with request code 2. Its empty result still writes the
		// image but no height map, since a plain JPEG has no depth.
		shadowOf(chooser).clickOnItem(1);
		idle();
		ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(2, crop.requestCode);
		assertEquals("com.example.crop.CropTwo", crop.intent.getComponent().getClassName());
		shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> external("tempBackground.png").exists() && ShadowToast.getTextOfLatestToast() != null);
		assertFalse(external("tempBackgroundHeight.png").exists());

		// Cancelling the chooser on a second pick drops the picked Uri.
		pick(image(Bitmap.CompressFormat.JPEG, 64, 48));
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertNull(settings.imageUri);
	}

	@Test
	public void imageWithoutCropAppsLoadsAtOnceAndJunkIsRefused() throws Exception {
		// With no crop app registered, the image loads at once.
		pick(image(Bitmap.CompressFormat.PNG, 64, 48));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Image Loaded \u2714", ShadowToast.getTextOfLatestToast());
		assertFalse(external("tempBackgroundHeight.png").exists());

		ShadowToast.reset();
		// The strict decoder refuses these bytes, which gives the load failure toast.
		pick("not an image".getBytes());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Failed to load depth image \u2716", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brokenDepthDataIsReportedAndTheWallpaperKeepsItsImage() throws Exception {
		// Three broken photos: an extended XMP with no extension segments, depth data that is not
		// base64, and base64 that decodes to something other than a picture.
		byte[][] broken = { lensBlurJpeg(depthPng(), false), lensBlurJpeg("%%%not base64%%%", true),
				lensBlurJpeg(Base64.getEncoder().encodeToString("no picture".getBytes()), true) };
		// The own image in use stays as it was.
		Files.write(external("tempBackground.png").toPath(), "image in use".getBytes());
		// Marker contents for the image and depth map already in use, so the loop can show they
		// survive each failed load.
		Files.write(external("tempBackgroundHeight.png").toPath(), "depth in use".getBytes());
		for (byte[] jpeg : broken) {
			ShadowToast.reset();
			pick(jpeg);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Failed To Load Depth data \u2716", ShadowToast.getTextOfLatestToast());
			// Each failure keeps the stock-image flag set and leaves both files as they were.
			assertTrue(prefs().getBoolean("defaultimage", true));
			assertEquals("image in use", new String(Files.readAllBytes(external("tempBackground.png").toPath())));
			assertEquals("depth in use", new String(Files.readAllBytes(external("tempBackgroundHeight.png").toPath())));
		}
	}

	@Test
	public void aboutDialogTogglesChangelogAndCredits() {
		click("about");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		View changelog = about.findViewById(R.id.aboutchangelogtext);
		View credits = about.findViewById(R.id.aboutcreditstext);
		// Each button shows its text. A second press of the changelog button hides it again.
		about.findViewById(R.id.aboutchangelog).performClick();
		assertEquals(View.VISIBLE, changelog.getVisibility());
		about.findViewById(R.id.aboutcredits).performClick();
		assertEquals(View.VISIBLE, credits.getVisibility());
		about.findViewById(R.id.aboutchangelog).performClick();
		assertEquals(View.GONE, changelog.getVisibility());
		// OK closes the dialog once the looper runs the dismissal.
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void googlePlusThatCannotOpenTheLinkOffersItsSettings() {
		// With activity checks on, the share intent cannot be resolved, so an offer dialog appears
		// instead.
		shadowOf(settings.getApplication()).checkActivities(true);
		click("share");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Checks are turned off before OK so the app-details intent for the Google+ package is
		// recorded.
		shadowOf(settings.getApplication()).checkActivities(false);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent settingsIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settingsIntent.getAction());
		assertEquals("package:com.google.android.apps.plus", settingsIntent.getDataString());
	}

	@Test
	public void screenPreferencesOpenTheSmallActivities() {
		Object[][] screens = { { "quickstart", QuickStart.class }, { "sensors", SensorFusionActivity.class },
				{ "social", evderix.facebooklikeus.FacebooklikeusActivity.class }, { "selectimage", MainActivity.class },
				{ "crop", evderix.depthimagelwp.crop.MainActivity2.class } };
		// Each screen preference holds an intent whose component is the matching activity class.
		for (Object[] screen : screens) {
			ComponentName target = settings.findPreference((String) screen[0]).getIntent().getComponent();
			assertEquals(((Class<?>) screen[1]).getName(), target.getClassName());
		}
	}
}
