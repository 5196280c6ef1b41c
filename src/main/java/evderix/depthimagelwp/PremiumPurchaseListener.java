package evderix.depthimagelwp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import evderix.util.BillingResult;
import evderix.util.Purchase;
import evderix.util.PurchaseFinishedListener;

final class PremiumPurchaseListener implements PurchaseFinishedListener {
	final Settings settings;
	
	PremiumPurchaseListener(Settings act) {
		settings = act;
	}
	
	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
		// if we were disposed of in the meantime, quit.
		if(settings.billingHelper == null) return;
		
		// purchase failed, nothing to update
		if (result.isFailure()) return;
		
		Settings.disposeHelper(purchase);
		
		
		// if was premium purchase, update status and refresh the premium preferences
    	if(purchase.getSku().equals("premium_features")) {
    		settings.isPremium = true;

    		final SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext()).edit();
    		preferencesEditor.putBoolean("isPremium", true);
    		preferencesEditor.commit();
    		
    		settings.resetPremiumPreferences();
    	}
	}
}
