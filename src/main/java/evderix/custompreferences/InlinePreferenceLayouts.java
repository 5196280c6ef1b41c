/*
 * Holds the two layout resource IDs that SeekBarInlinePreference inflates into its row.
 */
package evderix.custompreferences;

public final class InlinePreferenceLayouts {
	public static final int seekBarLayoutId = 2130968647;
	public static final int unitsLayoutId = 2130968648;
}
