package evderix.depthimagelwp;

import android.content.DialogInterface;

/**
 * Listener for cancelling the selection of a cropping app.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final Settings settings;

    public void onCancel(DialogInterface dialog)
    {
        // Cancelling with no image picked leaves nothing to discard, so the call is skipped.
        if(settings.imageUri != null)
        {
            settings.discardImage();
        }
    }

    DialogCancelListener(Settings settings)
    {
        this.settings = settings;
    }
}
