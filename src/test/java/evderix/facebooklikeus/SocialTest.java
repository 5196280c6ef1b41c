/*
 * Robolectric tests that build FacebooklikeusActivity and drive its preference screen, dialogs and
 * social links, checking the intents it starts and the values it saves in shared preferences.
 * Private members are reached through ReflectionHelpers, so renaming fields such as plusClient,
 * gplusPreference or socialPreference, or the onClick method, breaks these tests. Started
 * activities are read back one at a time from the application's shadow. Dialog clicks are followed
 * by idling the main looper so that work they post runs before the assertions. Two tests set g's
 * status to 0 first, and the @After method puts 1 back.
 */
package evderix.facebooklikeus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.g;
import com.google.android.gms.plus.PlusOneButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * Runs after every test so that a status of 0 set by one test does not carry over, and tests
	 * that never call setStatus see 1 after any earlier test.
	 */
	@After
	public void noPlayServices() {
		g.setStatus(1);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the next recorded
	 * start, or null once none are left.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Reaches through the activity's private plusClient field to that object's field a and asks it
	 * for isConnected; a renamed field fails with a reflection error rather than a plain
	 * assertion.
	 */
	private static boolean connected(FacebooklikeusActivity activity) {
		Object client = ReflectionHelpers.getField(activity, "plusClient");
		com.google.android.gms.internal.iz connection = ReflectionHelpers.getField(client, "a");
		return connection.isConnected();
	}

	@Test
	public void screenOpensWithBuyAndThePlusClientFollowsStartAndStop() {
		g.setStatus(0);
		ActivityController<FacebooklikeusActivity> controller = Robolectric.buildActivity(FacebooklikeusActivity.class).setup();
		FacebooklikeusActivity activity = controller.get();
		assertTrue(connected(activity));
		PreferenceScreen screen = activity.getPreferenceScreen();
		// The Buy entry must be the last preference on the screen; adding an entry after it breaks
		// this lookup.
		Preference buy = screen.getPreference(screen.getPreferenceCount() - 1);
		assertEquals("Buy", buy.getTitle());
		assertEquals(Uri.parse("market://details?id=com.example.finevolume.unlocker"), buy.getIntent().getData());
		// Building both preference types with an empty attribute set checks only that their
		// constructors do not throw.
		new PreferenceFacebook(activity, Robolectric.buildAttributeSet().build());
		new DirectPreferenceFacebook(activity, Robolectric.buildAttributeSet().build());
		// Pausing and then stopping must leave the client disconnected again, the reverse of what
		// setup did.
		controller.pause().stop();
		assertFalse(connected(activity));
	}

	@Test
	public void likeOpensTheWebPageWithoutTheAppAndIsThankedNextTime() {
		FacebooklikeusActivity activity = Robolectric.buildActivity(FacebooklikeusActivity.class).setup().get();
		PreferenceFacebook facebook = (PreferenceFacebook) activity.findPreference("facebook");
		// Preference.onClick is protected, hence the reflective call.
		ReflectionHelpers.callInstanceMethod(facebook, "onClick");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Like us on Facebook to hear of new versions.",
				((TextView) dialog.findViewById(TextViewIds.messageView)).getText().toString());
		assertEquals("Like This", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/ExampleApps/100000000000001"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
		// for any intent that nothing resolves, so only the web intent, which the fake browser
		// above resolves, can be recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the started intent and the
		// preference state are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(web.getData(), nextStarted().getData());
		assertFalse(facebook.isEnabled());
		assertEquals("Thanks", facebook.getSummary().toString());

		// Next time the liked entry is thanked, so disabled, and the screen leaves it out.
		FacebooklikeusActivity again = Robolectric.buildActivity(FacebooklikeusActivity.class).setup().get();
		assertNull(again.findPreference("facebook"));
		assertNotNull(again.findPreference("twitter"));
	}

	@Test
	public void followOpensTheAppAndCancelStoresFalse() {
		FacebooklikeusActivity activity = Robolectric.buildActivity(FacebooklikeusActivity.class).setup().get();
		PreferenceFacebook twitter = (PreferenceFacebook) activity.findPreference("twitter");
		ReflectionHelpers.callInstanceMethod(twitter, "onClick");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Follow Us", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The default of true means a false here can only come from the cancel having written the
		// key.
		assertFalse(twitter.getSharedPreferences().getBoolean("twitter", true));
		// Without checkActivities, Robolectric records every start whether or not something
		// resolves it, so null proves the cancel started nothing.
		assertNull(nextStarted());

		ReflectionHelpers.callInstanceMethod(twitter, "onClick");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The app took the profile link, so the follow link goes to it next (one intent, reused).
		assertNotNull(nextStarted());
		// This second call reads the start recorded after the one checked just above.
		assertEquals("twitter://follow?user_id=100000001", nextStarted().getDataString());
		assertTrue(twitter.getSharedPreferences().getBoolean("twitter", false));
	}

	@Test
	public void socialRowIconsOpenTheirLinksWithoutPlayServices() {
		FacebooklikeusActivity activity = Robolectric.buildActivity(FacebooklikeusActivity.class).setup().get();
		// Without status 0 the activity leaves socialPreference unset.
		assertNull(ReflectionHelpers.getField(activity, "socialPreference"));
		DirectPreferenceFacebook row = ReflectionHelpers.getField(activity, "gplusPreference");
		assertEquals("Social", row.getTitle());
		// getView with no convertView builds a fresh row, and its widget frame must hold exactly
		// the two icon views.
		LinearLayout frame = (LinearLayout) row.getView(null, activity.getListView()).findViewById(android.R.id.widget_frame);
		assertEquals(2, frame.getChildCount());
		row.facebookView.performClick();
		assertEquals("fb://page/100000000000001", nextStarted().getDataString());
		row.twitterView.performClick();
		assertEquals("twitter://user?screen_name=exampleapps", nextStarted().getDataString());
	}

	@Test
	public void plusOneRowOpensItsDialogAndTheButtonStartsThePlusOne() {
		g.setStatus(0);
		FacebooklikeusActivity activity = Robolectric.buildActivity(FacebooklikeusActivity.class).setup().get();
		DirectPreferenceFacebook social = ReflectionHelpers.getField(activity, "gplusPreference");
		View socialRow = social.getView(null, activity.getListView());
		// With status 0 the first child of the same widget frame is a PlusOneButton.
		assertTrue(((LinearLayout) socialRow.findViewById(android.R.id.widget_frame)).getChildAt(0) instanceof PlusOneButton);

		DirectPreferenceFacebook plusOne = ReflectionHelpers.getField(activity, "socialPreference");
		assertEquals("+1 This", plusOne.getTitle());
		// The click below goes to the widget frame's parent view, and that click is what opens
		// plusDialog.
		View row = plusOne.getView(null, activity.getListView());
		((View) row.findViewById(android.R.id.widget_frame).getParent()).performClick();
		AlertDialog dialog = plusOne.plusDialog;
		assertTrue(dialog.isShowing());
		// The neutral button must dismiss the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		plusOne.plusOneButton.a.performClick();
		// The +1 button starts its intent for a result, so the intent is read from the activity's
		// shadow rather than from the application's.
		Intent plus = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("https://play.google.com/store/apps/details?id=com.example.depthimagelwp", plus.getDataString());
	}

	@Test
	public void parcelledItemComesBackEqual() throws Exception {
		Class<?> type = Class.forName("com.google.android.gms.internal.dh$a");
		java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor(int.class, String.class, java.util.List.class,
				int.class, String.class);
		// setAccessible lets the test call the five-argument constructor whatever its visibility.
		make.setAccessible(true);
		Object item = make.newInstance(3, "name", java.util.Arrays.asList("x", "y"), 7, "tail");
		Parcel parcel = Parcel.obtain();
		((android.os.Parcelable) item).writeToParcel(parcel, 0);
		// Writing leaves the parcel's position at the end of the data; rewinding to 0 lets the
		// creator read from the start.
		parcel.setDataPosition(0);
		// The Creator is taken from the static field a of the same class.
		android.os.Parcelable.Creator<?> creator = ReflectionHelpers.getStaticField(type, "a");
		Object back = creator.createFromParcel(parcel);
		for (String getter : new String[] { "a", "b", "c", "d", "e" }) {
			// The getter's name is the assertion message, so a failure shows which value did not
			// survive the round trip.
			assertEquals(getter, (Object) ReflectionHelpers.callInstanceMethod(item, getter),
					ReflectionHelpers.callInstanceMethod(back, getter));
		}
	}
}
