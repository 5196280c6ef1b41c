/*
 * Holds one int constant naming a layout resource identifier.
 */
package evderix.resources;

public final class LayoutIds {
	public static final int cardId = 2131689472;
}
