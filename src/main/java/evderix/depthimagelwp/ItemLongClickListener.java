/*
 * Forwards a long press on a Settings list row to the row's adapter item, when that item can
 * handle long clicks itself.
 */
package evderix.depthimagelwp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {
	final Settings settings;

	public final boolean onItemLongClick(AdapterView parent, View v,
			int position, long id) {
		// The parent is cast to ListView, so this listener only works on list views.
		Object settingsItem = ((ListView) parent).getAdapter().getItem(
				position);

		// Items that aren't View.OnLongClickListener, or are null, get false, so the long press is
		// not consumed. Otherwise the item's own result decides.
		if ((settingsItem != null)
				&& ((settingsItem instanceof View.OnLongClickListener)))
			return ((View.OnLongClickListener) settingsItem).onLongClick(v);
		else
			return false;
	}

	ItemLongClickListener(Settings settings) {
		this.settings = settings;
	}
}
