package evderix.depthimagelwp;

import android.widget.Toast;

import evderix.util.BillingResult;
import evderix.util.SetupFinishedListener;

final class BillingSetupListener implements SetupFinishedListener {
	final Settings settings;
	
	BillingSetupListener(Settings act) {
		settings = act;
	}
	
	@Override
	public final void onSetupFinished(BillingResult result) {
		// check for billing error
		if (!result.isSuccess()) {
			Toast.makeText(settings, "In-App Billing failed to start. Please re-open the app to try again.", Toast.LENGTH_LONG).show();
            return;
        }

		// if helper is null the lifecycle already ended, just return
        if(settings.billingHelper == null) return;
		
		settings.billingHelper.queryInventory(settings.inventoryListener);
	}
}
