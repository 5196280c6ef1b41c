/*
 * Callback that hands over the billing result of setting up.
 */
package evderix.util;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
