/*
 * Caches one row's text, subtext and indicator views so IconListAdapter can skip repeated lookups.
 */
package evderix.depthimagelwp.custompref;

import android.widget.ImageView;
import android.widget.TextView;

final class IconListViewHolder {
	TextView text;
	TextView subtext;
	ImageView indicator;
	
	final IconListAdapter adapter;
	
	IconListViewHolder(IconListAdapter adapt){
		
		this.adapter=adapt;
	}
}
