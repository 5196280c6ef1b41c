/*
 * A dialog preference whose slider picks an integer between minValue and maxValue and persists it
 * as an int, float or long according to the dType attribute. readPersistedValue and onDialogClosed
 * apply the same optional reverse mapping, so the stored value is mirrored while the slider shows
 * the plain one. Displayed numbers are the value times factor, first bent by an exponential curve
 * when that attribute is set; an optional icon from the micon attribute replaces the widget area
 * in the preference row.
 */
package evderix.depthimagelwp.custompref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import evderix.depthimagelwp.R;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private final int minValue;
	private final int maxValue;
	private final int factor;
	private final boolean exponential;
	private final int defaultValue;
	private String dataType;
	private boolean reverseData;

	Drawable icon = null;

	int jumpFactor = 1;

	private SeekBar seekBar;
	private TextView valueView;

	private int currentValue;

	public SeekBarPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Range, scaling and behaviour flags come from the app's res-auto namespace, while the
		// default comes from the standard android:defaultValue attribute, falling back to 50.
		minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "minValue", 0);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "maxValue", 100);
		factor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "factor", 100);
		exponential =
				attrs.getAttributeBooleanValue(
						"http://schemas.android.com/apk/res-auto", "exponential", false);
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
		dataType = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "dType");
		reverseData = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "reverseData", false);

		jumpFactor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "jumpFactor", 1);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		final Editor editor = prefs.edit();
		// Every instance writes its factor under the same "factor" key, so the last one
		// constructed wins; commit writes synchronously.
		editor.putInt("factor",factor);
		editor.commit();
		String ico = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "micon");

		if(ico != null) {
			if(attrs != null) {
				// The icon is loaded only when micon names a resource; -1 marks a missing one.
				int iconA = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "micon", -1);
				if(iconA != -1) {
					iconA = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "micon", -1);
					this.icon = context.getResources().getDrawable(iconA);
				}
			} else {
				this.icon = null;
			}
		 }
	}

	@Override
	protected View onCreateDialogView() {
		currentValue = readPersistedValue();

		final LayoutInflater inflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(R.layout.dialog_slider, null);

		final TextView minValueView = (TextView) view.findViewById(R.id.min_value);
		minValueView.setText(Integer.toString(minValue * factor));
		final TextView maxValueView = (TextView) view.findViewById(R.id.max_value);
		maxValueView.setText(Integer.toString(maxValue * factor));
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// The bar runs from 0 to maxValue - minValue, so progress is always the value minus
		// minValue.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(currentValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
		valueView = (TextView) view.findViewById(R.id.current_value);
		double value = currentValue;
		if (exponential) {
			// The curve maps 0 to 0 and maxValue to about 0.964 * maxValue, e.g. 96 for maxValue
			// 100, growing slowly at first.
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
				// The reverse mapping reduces to maxValue + 1 - value and undoes itself: with
				// maxValue 100, 30 is stored as 71 and read back as 30.
				if(reverseData)
					currentValue=maxValue - minValue + 1 - currentValue + minValue;

				// A dType other than int, float or long persists nothing.
				if(dataType.equalsIgnoreCase("int"))
					persistInt(currentValue);
				else if(dataType.equalsIgnoreCase("float"))
					persistFloat(currentValue);
				else if(dataType.equalsIgnoreCase("long"))
					persistLong(currentValue);
			}
			notifyChanged();
		}
	}

	@Override
	public CharSequence getSummary() {
		// The summary text is used as a format string and receives one int, so it should hold a
		// single integer placeholder such as %d.
		final String summary = super.getSummary().toString();
		double value = readPersistedValue();
		if (exponential) {
			value = (Math.exp((float)value / maxValue * 3.11) * 0.045 - 0.045) * maxValue;
		}
		return String.format(summary, (int) (value * factor));
	}

	@Override
	public void onProgressChanged(final SeekBar seek, final int value, final boolean fromTouch) {

		// snap the value down to a multiple of jumpFactor
		currentValue = minValue + value;
		// Integer division snaps down: with jumpFactor 5, a value of 17 becomes 15; jumpFactor
		// must not be zero.
		currentValue = currentValue / jumpFactor;
		currentValue = currentValue * jumpFactor;

		double progress = currentValue;
		if (exponential) {
			progress = (Math.exp(3.11 * ((float)progress / maxValue)) * 0.045 - 0.045) * maxValue;
		}
		valueView.setText(Integer.toString((int) (progress * factor)));
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seek) {
	}

	private int readPersistedValue() {
		// Stays -1 when dType matches none of the three types.
		int retVal = -1;

		if(dataType.equalsIgnoreCase("int")){
			retVal = getPersistedInt(defaultValue);
			if(reverseData)
				retVal=maxValue - minValue + 1 - retVal + minValue;
		}

		else if(dataType.equalsIgnoreCase("float")) {
			float temp = getPersistedFloat(defaultValue);
			if(reverseData)
				temp=maxValue - minValue + 1 - temp + minValue;
			// Float and long values are truncated to int.
			retVal = (int)temp;
		}

		else if(dataType.equalsIgnoreCase("long")){
			long temp = getPersistedLong(defaultValue);
			if(reverseData)
				temp=maxValue - minValue + 1 - temp + minValue;
			retVal = (int)temp;
		}

		return retVal;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		if(this.icon != null) {
			ImageView image = new ImageView(getContext());

			// Any existing widgets in the frame are removed so the icon is the only child.
			LinearLayout layout = (LinearLayout)view.findViewById(android.R.id.widget_frame);

			if(layout != null) {
				final int childCount = layout.getChildCount(); 
				if (childCount > 0) {
					layout.removeViews(0, childCount);
				}   
				layout.addView(image);
				layout.setVisibility(View.VISIBLE);  
				image.setImageDrawable(this.icon);
			}
		}
	}
}
