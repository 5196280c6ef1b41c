/*
 * Handles a tap on a DisableableListPreference row: stores the tapped index in the preference,
 * passes the click on as a positive-button press, and closes the dialog.
 */
package evderix.depthimagelwp.custompref;

import android.content.DialogInterface;

/**
 * An {@link android.content.DialogInterface.OnClickListener} to be used by {@link DisableableListPreference}
 */
final class DisableableListClickListener implements DialogInterface.OnClickListener {

    final DisableableListPreference preference;

    DisableableListClickListener(final DisableableListPreference preference) {

        this.preference = preference;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Set before onClick so the preference sees the new index.
        preference.selectedIndex = which;
        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

}
