/*
 * Lists labels, each with an image resource, and puts a checkmark on the row at selectedIndex.
 */
package evderix.depthimagelwp.custompref;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import evderix.depthimagelwp.R;

public final class ImageListAdapter extends ArrayAdapter{
	
	public ImageListAdapter(final Context context, final CharSequence[] labels, final int[] imageIds, final int selectedIndex) {
		
		super(context, R.layout.listitem, labels);
		this.selectedIndex = selectedIndex;
		this.imageIds = imageIds;
		
	}
	
	private int selectedIndex = 0;
	private int imageIds[] = null;
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The context must be an Activity, since its layout inflater is used.
		final Activity activity = (Activity) this.getContext();
		final LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call, so convertView is never reused.
		final View view = inflater.inflate(R.layout.listitem, parent, false);
		
		final ImageView imageView = (ImageView)view.findViewById(R.id.image);
		if (imageView != null) {
			// imageIds must have an entry for every label position.
			imageView.setImageResource(this.imageIds[position]);
		}
		
		final CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.check);
		textView.setText((CharSequence) this.getItem(position));
		
		// Only ever sets checked; fresh rows start unchecked, so the other rows stay clear.
		if (position == this.selectedIndex) {
			textView.setChecked(true);
		}
		
		return view;
	}
}
