/*
 * Runs the wallpaper's preference screen. It routes clicks and the stock-image choice to handlers,
 * ties the promotion SDK to the activity's start, resume, new-intent and stop, and sets billing up
 * on create and disposes it on destroy. A picked image goes to a crop dialog when it has no depth
 * data and a crop app exists; otherwise an ImageLoadTask is started with its URI. processImageUri
 * decodes the image and any embedded depth map and writes both as PNG files. The isPremium flag
 * read at create swaps the locked motion-style list for an open one.
 */
package evderix.depthimagelwp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.ScrollView;

import com.app.engine.SdkState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evderix.billing.BillingHelper;
import evderix.depthimagelwp.crop.CropAppAdapter;
import evderix.depthimagelwp.crop.CropAppInfo;
import evderix.depthimagelwp.custompref.DisableableListPreference;
import evderix.util.ImageException;
import evderix.util.ImageUtils;
import evderix.util.InventoryListener;
import evderix.util.Purchase;

/**
 * The live wallpaper's settings: images, motion, colours, the full version and the small screens.
 */
public class Settings extends PreferenceActivity implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener {

	private static final String PROMOTION_KEY = "evderix.depthimagelwp";
	private static final String PLUS_PAGE = "https://plus.google.com/100000000000000000000/posts";
	/**
	 * Signature that opens an extended XMP APP1 segment, including its closing NUL byte. The text
	 * is ASCII, so getBytes gives one byte per character.
	 */
	private static final byte[] XMP_EXTENSION = "http://ns.adobe.com/xmp/extension/\0".getBytes();

	BillingHelper billingHelper;
	InventoryListener inventoryListener = new PremiumRestoreListener2(this);
	/**
	 * Read from default preferences in onCreate; when true, resetPremiumPreferences runs at once.
	 */
	boolean isPremium;
	/**
	 * The URI last picked. A crop result that carries no URI falls back to it, and discardImage
	 * clears it.
	 */
	Uri imageUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		getListView().setOnItemLongClickListener(new ItemLongClickListener(this));
		// All four keys share onPreferenceClick, which branches on the key.
		for (String key : new String[] { "pickimage", "purchase", "share", "about" }) {
			findPreference(key).setOnPreferenceClickListener(this);
		}
		// Only this preference reports changes here, so onPreferenceChange treats every new value
		// as a numeric string.
		findPreference("defaultimageindex").setOnPreferenceChangeListener(this);

		isPremium = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isPremium", false);
		if (isPremium) {
			resetPremiumPreferences();
		}
		billingHelper = new BillingHelper();
		billingHelper.startSetup(new BillingSetupListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called on every onStart, but SdkState.start only records the activity once its context
		// is already set.
		SdkState.start(this, PROMOTION_KEY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkState.requestFeatures(new PremiumRestoreListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkState.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Non-forced stop on each onStop, pairing with the start in onStart.
		SdkState.stop(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after dispose means a later call here does not dispose the helper a
		// second time.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals("pickimage")) {
			// Request code 1 marks a picked image for onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		} else if (key.equals("purchase")) {
			// 10001 is the request code used for the premium_features purchase flow.
			billingHelper.launchPurchaseFlow(this, "premium_features", 10001, new PremiumPurchaseListener(this));
		} else if (key.equals("share")) {
			try {
				// Targets one package; when no activity can handle the intent, a dialog offers to
				// open that app's settings.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLUS_PAGE))
						.setPackage("com.google.android.apps.plus"));
			} catch (ActivityNotFoundException e) {
				new AlertDialog.Builder(this).setTitle("Google+")
						.setMessage("Google+ cannot open the link. Open its settings?")
						.setPositiveButton("Settings", new OpenPlusSettingsListener(this))
						.setNegativeButton("Ignore", new IgnoreClickListener(this)).show();
			}
		} else if (key.equals("about")) {
			// Inflated without a parent; the changelog and credits toggles are wired before the
			// view becomes the dialog's content.
			ScrollView about = (ScrollView) getLayoutInflater().inflate(R.layout.about, null);
			about.findViewById(R.id.aboutchangelog).setOnClickListener(new ChangelogToggleListener(this, about));
			about.findViewById(R.id.aboutcredits).setOnClickListener(new CreditsToggleListener(this, about));
			new AlertDialog.Builder(this).setTitle("About").setView(about)
					.setPositiveButton("OK", new EmptyClickListener(this)).show();
		}
		// Every click is reported as handled, including keys that match no branch.
		return true;
	}

	/** A stock image's files are made off the UI thread, then the wallpaper reloads them. */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is parsed on the UI thread, so a non-numeric value throws here before any
		// thread starts.
		new Thread(new StockImageRunnable(this, Integer.parseInt((String) newValue))).start();
		// Returning true lets the preference keep the new value right away, before the thread has
		// finished.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results with no data intent, are ignored.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1) {
			imageUri = data.getData();
			// With depth data the image loads at once. Without it, the image loads at once only
			// when no crop app exists; otherwise the crop dialog decides what happens next.
			if (hasDepthData(imageUri) || !offerCropApps()) {
				new ImageLoadTask(this, (byte) 0).execute((Object[]) new Uri[] { imageUri });
			}
		} else if (requestCode == 2) {
			// Uses the returned URI, or the picked one when the result carries none, which is null
			// after discardImage.
			new ImageLoadTask(this, (byte) 0).execute((Object[]) new Uri[] { data.getData() != null ? data.getData() : imageUri });
		}
	}

	private boolean hasDepthData(Uri uri) {
		try {
			// Any IOException, including failure to open the URI, counts as no depth data.
			return ImageUtils.hasExtendedXmp(getContentResolver().openInputStream(uri));
		} catch (IOException e) {
			return false;
		}
	}

	/** Shows the installed crop apps; returns false when there are none. */
	private boolean offerCropApps() {
		Intent cropIntent = new Intent("com.android.camera.action.CROP").setDataAndType(imageUri, "image/*");
		List<ResolveInfo> apps = getPackageManager().queryIntentActivities(cropIntent, 0);
		// An empty result makes the caller load the uncropped image.
		if (apps.isEmpty()) {
			return false;
		}
		ArrayList<CropAppInfo> choices = new ArrayList<CropAppInfo>();
		for (ResolveInfo app : apps) {
			CropAppInfo info = new CropAppInfo();
			info.label = app.loadLabel(getPackageManager());
			info.icon = app.loadIcon(getPackageManager());
			// Each entry gets a copy of the crop intent with only its target component set, so
			// every choice carries the picked image's URI.
			info.intent = new Intent(cropIntent).setClassName(app.activityInfo.packageName, app.activityInfo.name);
			choices.add(info);
		}
		new AlertDialog.Builder(this).setTitle("Crop the image")
				.setAdapter(new CropAppAdapter(this, choices), new ImageSelectListener(this, choices))
				.setOnCancelListener(new DialogCancelListener(this))
				.setNegativeButton("Cancel", new CancelClickListener(this)).show();
		// True tells the caller the dialog owns the next step, so it loads nothing itself.
		return true;
	}

	void discardImage() {
		imageUri = null;
	}

	/**
	 * Writes the image as tempBackground.png and, when it carries a Lens Blur depth map, that map
	 * as tempBackgroundHeight.png; then the wallpaper is switched to them. Both are decoded before
	 * either file is touched, so a failure leaves the image in use as it was. Runs off the UI thread.
	 */
	Boolean processImageUri(Uri uri) {
		byte[] bytes;
		Bitmap image = null;
		try {
			bytes = readAll(getContentResolver().openInputStream(uri));
			// decodeByteArray returns null for undecodable bytes, which takes the same error path
			// as a read failure.
			image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			// bytes is null only when image is null too, so the code below never sees a null
			// array.
			bytes = null;
		}
		if (image == null) {
			runOnUiThread(new ImageLoadErrorRunnable(this));
			return false;
		}
		Bitmap depth = null;
		// A depth map is looked for only when the signature is present. If it is then missing or
		// undecodable, the whole load aborts instead of using the image alone.
		if (ImageUtils.hasExtendedXmp(new ByteArrayInputStream(bytes))) {
			try {
				byte[] depthBytes = readDepthMap(bytes);
				// A bad base64 body raises IllegalArgumentException, caught below like a missing
				// map, leaving depth null.
				depth = BitmapFactory.decodeByteArray(depthBytes, 0, depthBytes.length);
			} catch (ImageException e) {
			} catch (IllegalArgumentException e) {
			}
			if (depth == null) {
				runOnUiThread(new DepthLoadErrorRunnable(this));
				return false;
			}
		}
		File directory = getExternalFilesDir(null);
		if (!writePng(image, new File(directory, "tempBackground.png"))) {
			runOnUiThread(new ImageLoadErrorRunnable(this));
			return false;
		}
		File depthFile = new File(directory, "tempBackgroundHeight.png");
		// Deleted before writing, so an image without a depth map never pairs with the previous
		// image's map.
		depthFile.delete();
		if (depth != null && !writePng(depth, depthFile)) {
			runOnUiThread(new DepthLoadErrorRunnable(this));
			return false;
		}
		// Posted in this order, and only after every file has been written.
		runOnUiThread(new DefaultImageRunnable(this, false));
		runOnUiThread(new MultiLayerRunnable(this, false));
		return true;
	}

	/**
	 * The depth map of a Lens Blur photo: the base64 GDepth:Data of the extended XMP, which is
	 * spread over APP1 segments, each holding its part's offset in the whole.
	 */
	private static byte[] readDepthMap(byte[] jpeg) throws ImageException {
		byte[] xmp = null;
		// Index 2 skips the start-of-image marker. Each step reads one segment: 0xFF, a marker
		// byte, then a big-endian length that counts itself but not the marker.
		int position = 2;
		while (position + 4 <= jpeg.length && (jpeg[position] & 0xff) == 0xff) {
			int marker = jpeg[position + 1] & 0xff;
			// Start-of-scan begins the compressed data and end-of-image ends the file, so no
			// metadata segment follows either one.
			if (marker == 0xda || marker == 0xd9) {
				break;
			}
			// Example: at position 2 with length bytes 0x01 0x00 (256), end is 2 + 2 + 256 = 260,
			// where the next marker starts.
			int end = position + 2 + (((jpeg[position + 2] & 0xff) << 8) | (jpeg[position + 3] & 0xff));
			if (end > jpeg.length) {
				throw new ImageException("Truncated JPEG segment");
			}
			// The payload starts at position + 4. After the signature come a 32-byte digest and
			// two big-endian ints: the full XMP length and this part's offset.
			int data = position + 4 + XMP_EXTENSION.length + 32;
			// data + 8 <= end keeps both ints inside the segment and the part length at zero or
			// more.
			if (marker == 0xe1 && startsWith(jpeg, position + 4, XMP_EXTENSION) && data + 8 <= end) {
				int total = readInt(jpeg, data);
				int offset = readInt(jpeg, data + 4);
				// The buffer is sized from the first part's total; the totals of later parts are
				// not compared with it.
				if (xmp == null) {
					xmp = new byte[total];
				}
				// Example: with total 1000, offset 900 and 150 bytes of part data, 1050 > 1000, so
				// the part is rejected.
				if (offset < 0 || offset + end - data - 8 > xmp.length) {
					throw new ImageException("Extended XMP part out of place");
				}
				// Each part is copied to its own offset, so parts may arrive in any order.
				System.arraycopy(jpeg, data + 8, xmp, offset, end - data - 8);
			}
			position = end;
		}
		if (xmp == null) {
			throw new ImageException("No extended XMP");
		}
		// Matches both the attribute form GDepth:Data="…" and the element form GDepth:Data>…; the
		// capture stops at the next quote or angle bracket.
		Matcher matcher = Pattern.compile("GDepth:Data(?:=\"|>)([^\"<]*)").matcher(new String(xmp));
		if (!matcher.find()) {
			throw new ImageException("No depth data");
		}
		return Base64.decode(matcher.group(1), Base64.DEFAULT);
	}

	private static boolean startsWith(byte[] bytes, int start, byte[] prefix) {
		// A prefix that would run past the array returns false instead of reading out of bounds.
		if (start + prefix.length > bytes.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (bytes[start + i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}

	private static int readInt(byte[] bytes, int at) {
		// Big-endian: bytes 00 00 01 2C give 300. The caller must make sure four bytes exist from
		// at.
		return ((bytes[at] & 0xff) << 24) | ((bytes[at + 1] & 0xff) << 16) | ((bytes[at + 2] & 0xff) << 8)
				| (bytes[at + 3] & 0xff);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies 8 KB chunks until read returns -1 at end of stream.
		for (int count; (count = in.read(buffer)) != -1;) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * False when the file cannot be opened or closed, or when compress reports failure.
	 */
	private static boolean writePng(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return written;
		} catch (IOException e) {
			return false;
		}
	}

	/** The full version: movementStyle offers every entry. */
	void resetPremiumPreferences() {
		Preference locked = findPreference("movementStyle");
		// Once the locked list has been replaced, or if it is not that type, a call changes
		// nothing.
		if (!(locked instanceof DisableableListPreference)) {
			return;
		}
		// Copies title, dialog title, entries, values and order, so the list sits in the same
		// place with every entry selectable; it defaults to "2".
		ListPreference open = new ListPreference(this);
		open.setKey("movementStyle");
		open.setTitle(locked.getTitle());
		open.setDialogTitle(((ListPreference) locked).getDialogTitle());
		open.setEntries(((ListPreference) locked).getEntries());
		open.setEntryValues(((ListPreference) locked).getEntryValues());
		open.setDefaultValue("2");
		open.setOrder(locked.getOrder());
		PreferenceCategory motion = (PreferenceCategory) findPreference("motion");
		// The locked list goes before the open one is added, so the category never holds two
		// preferences keyed movementStyle.
		motion.removePreference(locked);
		motion.addPreference(open);
	}

	/** Called with each premium purchase found; it carries no payload to check here. */
	static void disposeHelper(Purchase purchase) {
	}
}
