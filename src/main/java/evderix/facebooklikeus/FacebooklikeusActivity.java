/*
 * A settings screen that inflates the preferences XML, adds a purchase row, drops the Twitter and
 * Facebook rows that are disabled, and adds social rows built from DirectPreferenceFacebook. Which
 * social rows appear depends on whether g.a returns 0 for the application context. plusClient is
 * created in onCreate, a is called on it in onStart and b in onStop, and onResume refreshes every
 * social row that exists.
 */
package evderix.facebooklikeus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.google.android.gms.common.g;

public class FacebooklikeusActivity extends PreferenceActivity implements com.google.android.gms.common.c_2,
		com.google.android.gms.common.d
{
	private com.google.android.gms.plus.a_2 plusClient;
	private DirectPreferenceFacebook socialPreference = null;
	private DirectPreferenceFacebook gplusPreference = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The client is created before the rows because the social rows take it as an argument.
		plusClient = new com.google.android.gms.plus.b_2(this, this, this).a().b();
		addPreferencesFromResource(PreferencesXml.preferences);
		// The int constructor presets the icon, so this row skips the attribute, dialog and
		// persistence setup in PreferenceFacebook.initialize.
		PreferenceFacebook buy = new PreferenceFacebook(this, IconIds.defaultIcon);
		buy.setSummary("");
		buy.setTitle("Buy");
		buy.setIntent(new Intent().setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK).setAction(
						Intent.ACTION_VIEW).setData(
								Uri.parse("market://details?id=com.example.finevolume.unlocker")));
		getPreferenceScreen().addPreference(buy);
		// Both keys must be declared as PreferenceFacebook entries in the XML, or the cast fails
		// or isEnabled is called on null.
		PreferenceFacebook twitterPreference = (PreferenceFacebook) getPreferenceManager().findPreference("twitter");
		PreferenceFacebook facebookPreference = (PreferenceFacebook) getPreferenceManager().findPreference("facebook");
		PreferenceScreen pic = getPreferenceScreen();

		// showThanks disables a row once its dialog was confirmed, so confirmed rows are removed
		// here.
		if (!twitterPreference.isEnabled()) pic.removePreference(twitterPreference);

		if (!facebookPreference.isEnabled()) pic.removePreference(facebookPreference);

		PreferenceScreen pic2 = this.getPreferenceScreen();
		// A result of 0 adds a plus-mode row and a multi row with a PlusOneButton, and any other
		// result adds only the multi row without one. Either way the rows go under the nested
		// screen keyed prefscreen.
		if (g.a(this.getApplicationContext()) == 0) {
			PreferenceScreen s = (PreferenceScreen)pic2.getPreferenceManager().findPreference("prefscreen");

			socialPreference = new 
				DirectPreferenceFacebook(this, "https://play.google.com/store/apps/details?id=com.example.depthimagelwp", plusClient, 0);
			s.addPreference(socialPreference);
			gplusPreference = new
				DirectPreferenceFacebook(this, "https://play.google.com/store/apps/details?id=com.example.depthimagelwp", plusClient, 0, true, true);
			s.addPreference(gplusPreference);
			gplusPreference.setTitle("Social");
		} else {
			gplusPreference =
				new DirectPreferenceFacebook(this, "https://play.google.com/store/apps/details?id=com.example.depthimagelwp", plusClient, 0, true, false);
			PreferenceScreen s = (PreferenceScreen)pic2.getPreferenceManager().findPreference("prefscreen");
			s.addPreference(gplusPreference);
			gplusPreference.setTitle("Social");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		plusClient.a();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// socialPreference stays null when g.a did not return 0.
		if (socialPreference != null) {
			socialPreference.refresh();
		}
		if (gplusPreference != null) {
			gplusPreference.refresh();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		plusClient.b();
	}

	/**
	 * These are interface methods with empty bodies, so calling them has no effect.
	 */
	@Override
	public final void b() {
	}

	@Override
	public final void h_() {
	}

	@Override
	public final void c() {
	}
}
