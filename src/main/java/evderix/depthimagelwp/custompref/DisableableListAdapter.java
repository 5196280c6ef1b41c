/*
 * Shows the string entries of a DisableableListPreference as single-choice dialog rows and appends
 * a coloured " - Full Only" suffix to the rows at positions 1 and 3.
 */
package evderix.depthimagelwp.custompref;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * An {@link android.widget.ArrayAdapter} for a {@link DisableableListPreference} that marks some entries as full-version only
 */
final class DisableableListAdapter extends ArrayAdapter {

    final DisableableListPreference preference;

    DisableableListAdapter(final DisableableListPreference preference, final Context context, final String[] entries) {

        super(context, android.R.layout.select_dialog_singlechoice, entries);
        this.preference = preference;
    }

    @Override
    public View getView(final int index, final View view, final ViewGroup parent) {

        // The base adapter sets each row's text afresh, even on a recycled view, so the suffix is
        // appended once per bind rather than piling up.
        final View res = super.getView(index, view, parent);

        // The cast holds because the single-choice layout's root is a text view.
        if(index == 3) {
            Spannable spannable = new SpannableString(" - Full Only");
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(51,181,229)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)res).append(spannable);
            }
        if(index == 1) {
            Spannable spannable = new SpannableString(" - Full Only");
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(51,181,229)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)res).append(spannable);
        }
        return res;

    }

}
