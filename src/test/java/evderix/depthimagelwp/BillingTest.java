/*
 * Tests the premium purchase path of Settings against its billing helper, where givePurchase
 * decides what the user owns. Without a purchase, the user stays free and the movement style stays
 * a DisableableListPreference. Owning "premium_features" either through setup or through the
 * purchase click stores isPremium and swaps in a plain ListPreference. The SDK started by opening
 * Settings is stopped after each test.
 */
package evderix.depthimagelwp;

import static evderix.depthimagelwp.WallpaperHarness.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import evderix.depthimagelwp.custompref.DisableableListPreference;
import evderix.util.BillingResult;
import evderix.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private static Settings open() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	/**
	 * Calls the click listener directly, since the preference is not attached to a shown view.
	 */
	private static void purchase(Settings settings) {
		Preference purchase = settings.findPreference("purchase");
		purchase.getOnPreferenceClickListener().onPreferenceClick(purchase);
	}

	@After
	public void stopSdk() throws InterruptedException {
		WallpaperHarness.stopSdk();
	}

	@Test
	public void freeUserStaysFreeAndFailedSetUpIsReported() {
		Settings settings = open();
		assertFalse(settings.isPremium);
		assertTrue(settings.findPreference("movementStyle") instanceof DisableableListPreference);
		// Nothing was given to the billing helper, so the purchase click leaves the user free,
		// both in the field and in the stored preference.
		purchase(settings);
		assertFalse(settings.isPremium);
		assertFalse(prefs().getBoolean("isPremium", false));

		// A failed setup (response code 3 is not 0) is reported with a toast asking to reopen the
		// app.
		new BillingSetupListener(settings).onSetupFinished(new BillingResult(3, "Billing unavailable"));
		assertEquals("In-App Billing failed to start. Please re-open the app to try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownedPremiumIsRestoredOnSetUp() {
		Settings settings = open();
		// The owned item is given before setup, so setup finds it and restores premium.
		settings.billingHelper.givePurchase(new Purchase("premium_features"));
		settings.billingHelper.startSetup(new BillingSetupListener(settings));
		assertTrue(settings.isPremium);
		assertTrue(prefs().getBoolean("isPremium", false));
		assertEquals("Restored Features", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.findPreference("movementStyle") instanceof DisableableListPreference);
	}

	@Test
	public void paidPurchaseOpensEveryMovementStyle() {
		Settings settings = open();
		settings.billingHelper.givePurchase(new Purchase("premium_features"));
		purchase(settings);
		assertTrue(prefs().getBoolean("isPremium", false));
		ListPreference movement = (ListPreference) settings.findPreference("movementStyle");
		assertEquals(ListPreference.class, movement.getClass());
		ReflectionHelpers.callInstanceMethod(movement, "onClick");
		// Item 3 is a full-version entry that a free user is refused. A premium user gets it
		// stored.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// A list preference posts its dismissal to the dialog's window, which Robolectric never
		// attaches: dismiss as that post would.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", prefs().getString("movementStyle", null));

		// A new Settings starts as premium and shows the plain list.
		Settings reopened = open();
		assertTrue(reopened.isPremium);
		assertEquals(ListPreference.class, reopened.findPreference("movementStyle").getClass());
	}
}
