/*
 * Dialog click listener that keeps a Settings reference and takes no action when any button is
 * clicked.
 */
package evderix.depthimagelwp;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final Settings settings;
	
	CancelClickListener(final Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
