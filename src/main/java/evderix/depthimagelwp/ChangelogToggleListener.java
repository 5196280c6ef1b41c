/*
 * Shows or hides the changelog text inside the About scroller on each click. The visible state is
 * read from the view itself, so nothing is stored between clicks.
 */
package evderix.depthimagelwp;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

final class ChangelogToggleListener implements View.OnClickListener {
	final Settings settings;
	private final ScrollView scroller;

	public final void onClick(View v) {
		// findViewById returns null when the id is missing from this scroller, and the next call
		// would then throw NullPointerException.
		TextView aboutlogText = (TextView) scroller
				.findViewById(R.id.aboutchangelogtext);
		// isShown is true only when the view and every ancestor are visible, so while the scroller
		// is hidden a click always sets VISIBLE.
		aboutlogText
				.setVisibility(aboutlogText.isShown() ? View.GONE : View.VISIBLE);
	}

	ChangelogToggleListener(Settings settings, ScrollView aboutLayout) {
		this.settings = settings;
		scroller = aboutLayout;
	}
}
