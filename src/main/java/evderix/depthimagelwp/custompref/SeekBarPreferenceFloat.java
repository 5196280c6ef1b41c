/*
 * A slider dialog preference like SeekBarPreference but stored as a float: the slider's integer
 * value is divided by 100 when persisted, and the float is multiplied by 100 and truncated when
 * read. There is no reverse mapping, jump snapping or icon, and the range and flags come from a
 * package-specific attribute namespace.
 */
package evderix.depthimagelwp.custompref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import evderix.depthimagelwp.R;

public final class SeekBarPreferenceFloat extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private final int minValue;
	private final int maxValue;
	private final int factor;
	private final boolean exponential;
	private final int defaultValue;

	private SeekBar seekBar;
	private TextView valueView;

	private int currentValue;

	public SeekBarPreferenceFloat(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/evderix.speedometer3dlwp", "minValue", 0);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/evderix.speedometer3dlwp", "maxValue", 100);
		factor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/evderix.speedometer3dlwp", "factor", 100);
		exponential =
				attrs.getAttributeBooleanValue(
						"http://schemas.android.com/apk/res/evderix.speedometer3dlwp", "exponential", false);
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		final Editor editor = prefs.edit();
		// Shares the "factor" key with SeekBarPreference, so whichever preference is constructed
		// last sets it.
		editor.putInt("factor",factor);
		editor.commit();
	}

	@Override
	protected View onCreateDialogView() {
		// The fallback defaultValue of 50 becomes 0.5f and reads back as 50; a stored 0.25f gives
		// 25.
		currentValue = (int) (getPersistedFloat((float)defaultValue/100)*100);

		final LayoutInflater inflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(R.layout.dialog_slider, null);

		final TextView minValueView = (TextView) view.findViewById(R.id.min_value);
		minValueView.setText(Integer.toString(minValue * factor));
		final TextView maxValueView = (TextView) view.findViewById(R.id.max_value);
		maxValueView.setText(Integer.toString(maxValue * factor));
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// Progress is the value minus minValue, so the bar spans exactly the allowed values.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(currentValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
		valueView = (TextView) view.findViewById(R.id.current_value);
		double value = currentValue;
		if (exponential) {
			value = (Math.exp(3.11 * ((float) value / maxValue)) * 0.045 - 0.045) * maxValue;
		}
		valueView.setText(Integer.toString((int) (value * factor)));
		return view;
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			if (shouldPersist()) {				
				// Divides by 100 as a float: slider value 37 is saved as 0.37f.
				persistFloat((float)currentValue/100);
			}
			notifyChanged();
		}
	}

	@Override
	public CharSequence getSummary() {
		final String summary = super.getSummary().toString();
		// Reads the same way as the dialog, so the summary matches what the slider would show.
		double value = (int) (getPersistedFloat((float)defaultValue/100)*100);
		if (exponential) {
			// Same curve as the dialog text: maxValue maps to about 0.964 * maxValue before
			// scaling by factor.
			value = (Math.exp((float)value / maxValue * 3.11) * 0.045 - 0.045) * maxValue;
		}
		return String.format(summary, (int) (value * factor));
	}

	@Override
	public void onProgressChanged(final SeekBar seek, final int value, final boolean fromTouch) {
		// Unlike SeekBarPreference, no snapping: every step of the bar is a possible value.
		currentValue = minValue + value;
		double progress = currentValue;
		if (exponential) {
			progress = (Math.exp(3.11 * ((float)progress / maxValue)) * 0.045 - 0.045) * maxValue;
		}
		// Only the label changes while dragging; the value is saved when the dialog closes with a
		// positive result.
		valueView.setText(Integer.toString((int) (progress * factor)));
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seek) {
	}

}
