/*
 * Wraps one mutable item list, which getItems returns directly so callers edit it in place.
 */
package evderix.depthimagelwp;

import java.util.ArrayList;

public final class Page {
	private ArrayList items = new ArrayList();

	public final ArrayList getItems() {
		return items;
	}
	public Page() {
	}
}
