// Stand-in for Google Play's in-app billing service (stubs/). Set-up succeeds, the inventory
// holds only what a test's own call gave, and a purchase ends unpaid unless a test gave that item.
package evderix.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import evderix.util.BillingResult;
import evderix.util.InventoryListener;
import evderix.util.Purchase;
import evderix.util.PurchaseFinishedListener;
import evderix.util.SetupFinishedListener;

public final class BillingHelper {
    private final List<Purchase> owned = new ArrayList<Purchase>();

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(0, "Setup successful"));
    }

    public void queryInventory(InventoryListener listener) {
        listener.onInventoryLoaded(new BillingResult(0, "Inventory loaded"), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                listener.onPurchaseFinished(new BillingResult(0, "Purchased"), purchase);
                return;
            }
        }
        listener.onPurchaseFinished(new BillingResult(1, "User canceled"), null);
    }

    public void dispose() {
    }

    /** For tests: the user owns this item from now on. */
    public void givePurchase(Purchase purchase) {
        owned.add(purchase);
    }
}
