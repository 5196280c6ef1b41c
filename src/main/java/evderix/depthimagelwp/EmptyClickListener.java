/*
 * Dialog click listener holding a Settings reference whose click handler does nothing, whatever
 * the dialog or button.
 */
package evderix.depthimagelwp;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	final Settings settings;
	
	EmptyClickListener(final Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
