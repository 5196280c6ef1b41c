/*
 * Builds the rows of a ListPreferenceIcon dialog from the preference's entries, placeholderValues
 * and selectedIndex, caching each row's child views in an IconListViewHolder stored as the view's
 * tag.
 */
package evderix.depthimagelwp.custompref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evderix.depthimagelwp.R;

/**
 * A {@link android.widget.ArrayAdapter} for a {@link ListPreferenceIcon}
 */
final class IconListAdapter extends ArrayAdapter {
    
    final ListPreferenceIcon owner;
    IconListViewHolder holder;

    IconListAdapter(final ListPreferenceIcon owner, final Context context, final String[] objects) {

        super(context, R.layout.list_preference_image, objects);
        this.owner = owner;

    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        final LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = view;

        if (v == null) { //inflate a view as this wasn't reused
            v = inflater.inflate(R.layout.list_preference_image, null);
            // The holder field is shared and always ends up pointing at the row bound most
            // recently.
            holder = new IconListViewHolder(this);
            holder.text = (TextView) v.findViewById(R.id.custom_list_view_row_text_view);
            holder.subtext = (TextView) v.findViewById(R.id.custom_list_view_row_subtext_view);
            holder.indicator = (ImageView) v.findViewById(R.id.custom_list_view_row_selected_indicator);
            v.setTag(holder);
        }else{
            holder = (IconListViewHolder) v.getTag();
        }

        // position indexes both owner.entries and owner.placeholderValues, so both must be at
        // least as long as the string array given to the constructor.
        holder.text.setText(owner.entries[position]);
        holder.subtext.setText(owner.placeholderValues[position]);
        // Only the selected row shows the indicator; hiding it on the others matters because
        // recycled rows keep their old visibility.
        holder.indicator.setVisibility(position == owner.selectedIndex ? View.VISIBLE : View.GONE);

        return v;

    }

}
