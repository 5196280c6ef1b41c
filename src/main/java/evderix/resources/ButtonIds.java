/*
 * Holds one int constant naming a button resource identifier.
 */
package evderix.resources;

public final class ButtonIds {
	public static final int buttonId = 2131034118;
}
