/*
 * Shows or hides the credits text in the About scroller on each click. It reads the current state
 * from the view, so it keeps no state of its own.
 */
package evderix.depthimagelwp;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

final class CreditsToggleListener implements android.view.View.OnClickListener {
	final Settings settings;
	private final ScrollView aboutLayout;

	public final void onClick(View v) {
		TextView aboutcreditstext = (TextView) aboutLayout.findViewById(R.id.aboutcreditstext);

		// isShown also checks the ancestors, so a click while the scroller itself is hidden sets
		// VISIBLE, not GONE.
		aboutcreditstext.setVisibility(aboutcreditstext.isShown() ? View.GONE : View.VISIBLE);
	}

	CreditsToggleListener(Settings settings, ScrollView aboutLayout) {
		this.settings = settings;
		this.aboutLayout = aboutLayout;
	}
}
