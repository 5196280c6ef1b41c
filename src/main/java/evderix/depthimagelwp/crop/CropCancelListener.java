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
		// Cancelling the chooser deletes the picked image through the content resolver and clears
		// imageUri, so later steps cannot reuse it.
		if(activity.imageUri != null)
		{
			activity.getContentResolver().delete(activity.imageUri, null, null);
			activity.imageUri = null;
		}
	}
}
