/*
 * Callback that hands over a billing result with the loaded inventory.
 */
package evderix.util;

import evderix.billing.Inventory;

public interface InventoryListener {
    void onInventoryLoaded(BillingResult result, Inventory inventory);
}
