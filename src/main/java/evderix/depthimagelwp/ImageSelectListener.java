/*
 * Connects a dialog of cropping apps to Settings: the clicked index picks a CropAppInfo from the
 * list given at construction, and that app's intent is launched for a result.
 */
package evderix.depthimagelwp;

import android.content.DialogInterface;

import java.util.ArrayList;

import evderix.depthimagelwp.crop.CropAppInfo;

/**
 * Listener that starts the cropping app chosen in the dialog.
 */
final class ImageSelectListener implements DialogInterface.OnClickListener
{
    private final ArrayList choices;
    final Settings settings;

    public void onClick(DialogInterface dialog, int whichButton)
    {
        // whichButton is used directly as the list index, so the dialog items must be in the same
        // order as this list.
        CropAppInfo info = (CropAppInfo)choices.get(whichButton);
        // Request code 2 comes back with the result, so the result handler can tell the crop
        // result apart.
        settings.startActivityForResult(info.intent, 2);
    }

    ImageSelectListener(Settings settings, ArrayList al)
    {
        this.settings = settings;
        choices = al;
    }
}
