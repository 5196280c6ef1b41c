/*
 * Holds one integer resource ID constant as a public static field.
 */
package evderix.custompreferences;

public final class InlinePreferenceResources {
	public static final int defaultResourceId = 2131099651;
}
