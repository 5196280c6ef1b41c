/*
 * Holds four int constants that name dimension resource identifiers.
 */
package evderix.resources;

public final class DimenIds {
	public static final int imageId = 2131427332;
	public static final int iconId = 2131427333;
	public static final int labelId = 2131427330;
	public static final int titleId = 2131427331;
}
