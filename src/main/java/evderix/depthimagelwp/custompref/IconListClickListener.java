/*
 * Commits a tapped ListPreferenceIcon row: records the index as the selection, forwards it as a
 * positive-button click, then dismisses the dialog; the index is set first so the forwarded click
 * sees it.
 */
package evderix.depthimagelwp.custompref;

import android.content.DialogInterface;

/**
 * An {@link android.content.DialogInterface.OnClickListener} to be called by a {@link ListPreferenceIcon}
 */
final class IconListClickListener implements DialogInterface.OnClickListener {


    final ListPreferenceIcon preference;

    IconListClickListener(final ListPreferenceIcon preference) {

        this.preference = preference;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        preference.selectedIndex = which;
        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();

    }

}
