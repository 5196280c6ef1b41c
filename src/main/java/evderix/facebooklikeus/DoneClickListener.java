package evderix.facebooklikeus;

import android.content.DialogInterface;

/**
 * The Done button of the +1 dialog: refreshes the preference's +1 buttons.
 */
final class DoneClickListener implements DialogInterface.OnClickListener {
	final DirectPreferenceFacebook preference;

	DoneClickListener(DirectPreferenceFacebook preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		preference.refresh();
	}
}
