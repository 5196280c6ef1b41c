/*
 * Holds one int constant naming a string resource identifier.
 */
package evderix.resources;

public final class StringIds {
	public static final int rowId = 2131165184;
}
