/*
 * Launches the crop activity picked in the chooser, using the clicked row index to find its
 * prepared intent, with request code 2, which MainActivity2 treats as a finished crop.
 */
package evderix.depthimagelwp.crop;

import android.content.DialogInterface;

import java.util.ArrayList;

final class CropAppClickListener implements DialogInterface.OnClickListener {
	final MainActivity2 activity; 
	private final ArrayList apps;

	CropAppClickListener(MainActivity2 activity, ArrayList apps) {
		this.activity = activity;
		this.apps = apps;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(((CropAppInfo)apps.get(which)).intent, 2);
	}
}
