/*
 * Supplies the rows of the crop-app chooser dialog, each showing one CropAppInfo's icon and label.
 * MainActivity2 passes the same list to CropAppClickListener, so a clicked row's position picks
 * the matching intent.
 */
package evderix.depthimagelwp.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import evderix.depthimagelwp.R;

public final class CropAppAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept typed here so getView can read CropAppInfo entries by position.
	 */
	private ArrayList<CropAppInfo> items;

	public CropAppAdapter(Context context, ArrayList<CropAppInfo> items) {
		super(context, R.layout.crop_selector, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Inflates only when no recycled row is offered; a recycled row is refilled below.
		if(view == null) 
			view = inflater.inflate(R.layout.crop_selector, null);

		CropAppInfo item = items.get(position);
		if(item != null) {
			((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
			((TextView) view.findViewById(R.id.tv_name)).setText(item.label);
		}
		else 
			view = null;

		return view;
	}
}
