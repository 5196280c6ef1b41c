/*
 * Holds fixed integer view IDs that SeekBarInlinePreference looks up after inflating its extra
 * layouts.
 */
package evderix.custompreferences;

public final class InlinePreferenceIds {
	public static final int seekBarId = 2131362005;
	public static final int unitsLeftId = 2131362008;
	public static final int unitsRightId = 2131362006;
	public static final int valueId = 2131362007;
}
