/*
 * Holds one int constant naming a menu resource identifier.
 */
package evderix.resources;

public final class MenuIds {
	public static final int dialogId = 2131492871;
}
