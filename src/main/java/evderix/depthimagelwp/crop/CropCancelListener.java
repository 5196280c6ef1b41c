package evderix.depthimagelwp.crop;

import android.content.DialogInterface;

final class CropCancelListener
implements android.content.DialogInterface.OnCancelListener
{
	final MainActivity2 activity;

	CropCancelListener(MainActivity2 mainactivity)
	{
		activity = mainactivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Cancelling the chooser clears imageUri, so later steps cannot reuse it. The picked image
		// is the user's own and stays on the device.
		if(activity.imageUri != null)
		{
			activity.imageUri = null;
		}
	}
}
