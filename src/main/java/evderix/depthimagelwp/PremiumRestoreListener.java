/*
 * Receives a list of features and, for each one named PREMIUM_ITEM, marks Settings as premium and
 * writes isPremium = true to the default shared preferences. Only when the user was not premium
 * before does it show a toast and call resetPremiumPreferences.
 */
package evderix.depthimagelwp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.app.engine.Feature;
import com.app.engine.ListCallback;

import java.util.List;

final class PremiumRestoreListener implements ListCallback {
	final Settings settings;
	
	PremiumRestoreListener(Settings act) {
		settings = act;
	}
	
	@Override
	public final void onList(List items) {
		for(final Feature item : (List<Feature>)items) {
			final String sku = item.getName();
			item.getValue();
			if(sku.equals("PREMIUM_ITEM")) {
				// The old flag is captured before it is overwritten. As a result, the toast and
				// the preference reset happen only on the change from non-premium to premium, and
				// a duplicate PREMIUM_ITEM in the same list does not repeat them.
				boolean wasPremium = settings.isPremium;
        		settings.isPremium = true;
        		if(settings.isPremium) {
        			final SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(settings.getApplicationContext()).edit();
            		preferencesEditor.putBoolean("isPremium", true);
            		preferencesEditor.commit();
        		}
        		
        		// they weren't premium, and now are so restore their settings
        		if(settings.isPremium && !wasPremium) {
        			Toast.makeText(settings, "Restored Features (AppGratis)", Toast.LENGTH_LONG).show();
        		    settings.resetPremiumPreferences();
        		}
			}
		}
	}
}
