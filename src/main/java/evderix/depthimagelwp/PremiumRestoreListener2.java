/*
 * Restores the premium flag from a billing inventory query. If the query succeeded and a billing
 * helper exists, it looks up the premium_features purchase and sets Settings.isPremium when the
 * flag was off. It then writes a true flag to default shared preferences, and on a change from off
 * to on shows a toast and resets the premium preferences.
 */
package evderix.depthimagelwp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;
import evderix.util.BillingResult;
import evderix.billing.Inventory;
import evderix.util.InventoryListener;
import evderix.util.Purchase;

final class PremiumRestoreListener2 implements InventoryListener {
    final Settings settings;

	@Override
	public final void onInventoryLoaded(BillingResult result, Inventory inventory) {
		Purchase purchase = null;
		if ((settings.billingHelper != null) && (!result.isFailure())) {
			purchase = inventory.getPurchase("premium_features");
			// An existing true flag is never cleared here, even if the purchase is missing. Only a
			// false flag can change.
			boolean wasPremium = settings.isPremium;
			if (!wasPremium) {
				boolean restored;
				if (purchase != null) {
					Settings.disposeHelper(purchase);
					restored = true;
				} else {
					restored = false;
				}
				settings.isPremium = restored;
			}
			// Runs for users who were already premium too, so the stored value is rewritten to
			// true on every successful query.
			if (settings.isPremium) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(
								settings.getApplicationContext()).edit();
				editor.putBoolean("isPremium", true);
				editor.commit();
			}
			// The check against wasPremium limits the toast and the preference reset to an actual
			// change.
			if ((settings.isPremium) && (!wasPremium)) {
				Toast.makeText(settings, "Restored Features", 1).show();
				settings.resetPremiumPreferences();
			}
		}
	}

	PremiumRestoreListener2(Settings settings) {
		super();
		this.settings = settings;
	}
}
