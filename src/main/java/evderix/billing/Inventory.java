package evderix.billing;

import java.util.HashMap;
import java.util.Map;

import evderix.util.Purchase;

/**
 * The items the user owns, by SKU.
 */
public final class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Inventory(Iterable<Purchase> owned) {
        for (Purchase purchase : owned) {
            purchases.put(purchase.getSku(), purchase);
        }
    }

    /** Returns null when the item is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
