/*
 * Indexes a list of Page objects, where getPageItems(i) returns page i's items and getCount
 * returns the page count. items is null here, so a subclass must assign it before either call.
 */
package evderix.depthimagelwp;

import java.util.ArrayList;
import java.util.List;

public abstract class PageCollection {
	protected ArrayList items;

	public final List getPageItems(int i) {
		return ((Page) items.get(i)).getItems();
	}

	public final int getCount() {
		return items.size();
	}

	public PageCollection() {
	}
}
