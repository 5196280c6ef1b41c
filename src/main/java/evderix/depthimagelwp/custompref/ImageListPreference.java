/*
 * A list preference whose dialog lists entries with icons and whose row shows a drawable for the
 * current value. The two-argument constructor reads a string-array resource named by the styled
 * attributes. It strips each item to a bare file name and resolves that to a drawable ID in this
 * package, falling back to the drawable named icon. The row preview is looked up by the name
 * "defaultbackgroundicon" followed by the integer value, both when the row is bound and when the
 * dialog closes.
 */
package evderix.depthimagelwp.custompref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import evderix.depthimagelwp.StyleableIds;

public class ImageListPreference extends ListPreference {
	/**
	 * One drawable ID per name in the attribute's string array, passed with the entries to
	 * ImageListAdapter.
	 */
	private int[] iconIds = null;
	Context context = null;
	ImageView iconView = null;

	public ImageListPreference(Context context) {
		super(context);
		this.context = context;
	}
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.hintIds);
		final int nResID = typedArray.getIndexCount();
		// Uses the count of set attributes minus one as the attribute position; with one set
		// attribute this reads position 0.
		final int id = typedArray.getResourceId(nResID - 1, -1);
		final String[] iconNames = context.getResources().getStringArray(id);
		iconIds = new int[iconNames.length];
		for (int i = 0; i < iconNames.length; i++)
		{
			// Keeps the text between the last slash and the last dot, so "res/drawable/sky.png"
			// gives "sky"; a name with no dot makes substring throw.
			String name = iconNames[i].substring(
					iconNames[i].lastIndexOf("/") + 1,
					iconNames[i].lastIndexOf("."));
			iconIds[i] = context.getResources().getIdentifier
					("evderix.particlelwp:drawable/" + "icon", null, null);
					iconIds[i] = context.getResources().getIdentifier
					("evderix.particlelwp:drawable/" + "icon", null, null);
			// getIdentifier returns 0 when no drawable of that name exists in this package, which
			// triggers the fallback below.
			iconIds[i] = context.getResources().getIdentifier(name, "drawable", 
					context.getPackageName());
			if (iconIds[i] == 0)
				iconIds[i] = context.getResources().getIdentifier("icon", "drawable", 
						context.getPackageName());
		}
		typedArray.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		SharedPreferences pref = this.getSharedPreferences();
		// Reads the stored value straight from shared preferences, defaulting to "1", to mark the
		// selected row; an unmatched value gives -1.
		int selected = this.findIndexOfValue(pref.getString(this.getKey(), "1"));
		ImageListAdapter adapter = new ImageListAdapter(this.getContext(), this.getEntries(), iconIds, selected);
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}

    @Override
	protected void onBindDialogView(View view){
		super.onBindDialogView(view);
		
	}
    @Override
	protected void onBindView(View view){
		super.onBindView(view);
			iconView = new ImageView(getContext());
			final LinearLayout widgetFrameView = ((LinearLayout)view.findViewById(android.R.id.widget_frame));
			if(widgetFrameView == null) return;
				
			int count = widgetFrameView.getChildCount();
			if (count > 0) {
				widgetFrameView.removeViews(0, count);
			}
	
		                
			widgetFrameView.addView(iconView);
			widgetFrameView.setVisibility(View.VISIBLE);
	
			// The value must parse as an integer: 2 looks up "defaultbackgroundicon2", and a
			// missing drawable yields ID 0.
			int v = Integer.valueOf(this.getValue());
			int resID = this.context.getResources().getIdentifier("defaultbackgroundicon" 
					 + v , "drawable", 
					this.context.getPackageName());
			
			iconView.setImageResource(resID); 
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
			int v = Integer.valueOf(this.getValue());
			int resID = this.context.getResources().getIdentifier("defaultbackgroundicon" 
			        + v , "drawable", 
			        this.context.getPackageName());
			
			// Updates the view created by the last onBindView, so the preview changes without
			// rebinding the row.
			iconView.setImageResource(resID);
	}
}
