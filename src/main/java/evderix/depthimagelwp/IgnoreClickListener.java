/*
 * Dialog click listener that stores the Settings activity and leaves every click unhandled,
 * performing no action.
 */
package evderix.depthimagelwp;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	final Settings settings;
	
	IgnoreClickListener(final Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
