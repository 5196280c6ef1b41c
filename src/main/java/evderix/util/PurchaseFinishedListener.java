/*
 * Callback that hands over a billing result with the purchase it concerns.
 */
package evderix.util;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
