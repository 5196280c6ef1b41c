/*
 * A preference row that embeds a seek bar, a value label and left and right unit labels, and
 * stores an integer. Both constructors read the range, units and step from XML attributes.
 * onCreateView inflates the extra layouts into the row beside the summary and caches the widgets.
 * onBindView copies currentValue into those widgets. onProgressChanged maps seek bar progress back
 * to a value, rounds it to the step, asks the change listener and persists it. currentValue is
 * shared by all of these and is first set by onSetInitialValue.
 */
package evderix.custompreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarInlinePreference extends Preference
			implements SeekBar.OnSeekBarChangeListener
{
	private int max = 100;
	private int min = 0;
	private String unitsLeft = "";
	private String unitsRight = "%";
	private int interval = 1;
	
	private SeekBar seekBar;
	private TextView valueText;
	private TextView unitsLeftText;
	private TextView unitsRightText;
	
	private int currentValue;

	//constructor for inflation from a layout
	public SeekBarInlinePreference(Context context, AttributeSet attribs) {
		super(context, attribs);
		readAttributes(attribs);
	}
	
	//constructor with a default style
	public SeekBarInlinePreference(Context context, AttributeSet attribs, int defStyle) {
		super(context, attribs, defStyle);
		readAttributes(attribs);
	}
	
	private void readAttributes(AttributeSet attribs) {
		String ns = "http://schemas.android.com/apk/res/android";
		String anapk = "http://schemas.android.com/apk/res-auto";
		
		// max comes from the android namespace, while min, units and interval come from the app's
		// own res-auto namespace.
		max = attribs.getAttributeIntValue(ns, "max", 100);
		min = attribs.getAttributeIntValue(anapk, "min", 0);
		this.unitsLeft = getAttributeOrDefault(attribs, anapk, "unitsLeft", "");
		// The right-hand units fall back to the "units" attribute and then to an empty string, so
		// the field default "%" is always replaced once attributes are read.
		this.unitsRight = getAttributeOrDefault(attribs, anapk, "unitsRight", getAttributeOrDefault(attribs, anapk, "units", ""));
		// A non-numeric interval is ignored and interval keeps its default of 1.
		try {
			String newInterval = attribs.getAttributeValue(anapk, "interval");
			if(newInterval != null) interval = Integer.parseInt(newInterval);
		} catch(NumberFormatException e) {
			
		}
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		
		// The summary view's parent is used as the container for the extra layouts. If the row has
		// no summary view, nothing is inflated and the widget fields stay null, which onBindView
		// guards against.
		View widgetFrame = view.findViewById(android.R.id.summary);
		if(widgetFrame != null) {
			ViewParent itemView = widgetFrame.getParent();
			if(itemView instanceof ViewGroup) {
				LayoutInflater inflater =
						(LayoutInflater)getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup viewGroup= (ViewGroup)itemView;
				inflater.inflate(InlinePreferenceLayouts.unitsLayoutId, viewGroup);
				inflater.inflate(InlinePreferenceLayouts.seekBarLayoutId, viewGroup);
				
				seekBar = (SeekBar)viewGroup.findViewById(InlinePreferenceIds.seekBarId);
				// The seek bar always counts from 0, so values are offset by min. For example, min
				// 10 and max 60 give progress 0 to 50.
				seekBar.setMax(max - min);
				seekBar.setOnSeekBarChangeListener(this);
				
				valueText = (TextView)viewGroup.findViewById(InlinePreferenceIds.valueId);
				unitsRightText = (TextView)viewGroup.findViewById(InlinePreferenceIds.unitsRightId);
				unitsLeftText = (TextView)viewGroup.findViewById(InlinePreferenceIds.unitsLeftId);
			}
		}
		
		return view;
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		
		if(valueText != null) {
			valueText.setText(String.valueOf(currentValue));
			valueText.setMinimumWidth(30);
		}
		
		if(seekBar != null) {
			// The value is converted back to progress by subtracting min. For example, a value of
			// 35 with min 10 gives progress 25.
			seekBar.setProgress(currentValue - min);
		}
		
		if(unitsRightText != null) {
			unitsRightText.setText(unitsRight);
		}
		
		if(unitsLeftText != null) {
			unitsLeftText.setText(unitsLeft);
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This rounds the value itself, not its distance from min. With interval 5, a value of 12
		// gives 12/5 = 2.4, which rounds to 2 and becomes 10, while 13 gives 2.6, which rounds to
		// 3 and becomes 15.
		int newValue = progress + min;
		
		if(newValue > max) newValue = max;
		else if(newValue < min) newValue = min;
		else if(interval != 1 && newValue % interval != 0) {
			//round to nearest interval
			newValue = Math.round(((float)newValue) / interval) * interval;
		}
		
		//change rejected, revert to the previous value
		if(!callChangeListener(newValue)) {
			// Restoring the progress may fire this listener again with the old value.
			seekBar.setProgress(currentValue - min);
			return;
		}
		
		currentValue = newValue;
		
		//change accepted, update the summary TextView and persist
		if(valueText != null) {
			valueText.setText(String.valueOf(newValue));
		}
		
		persistInt(newValue);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// notifyChanged runs only when the finger lifts, so the row rebinds once per drag rather
		// than on every step.
		notifyChanged();
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// If the XML default attribute cannot be read as an integer, 50 is used instead.
		return a.getInt(index, 50);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if(restoreValue) {
			// currentValue is still 0 here unless it was set earlier, so it is the fallback when
			// nothing has been persisted.
			currentValue = getPersistedInt(currentValue);
		} else {
			int temp = 0;
			// A default that is not an Integer leaves the value at 0, and that 0 is persisted.
			if(defaultValue instanceof Integer) temp = (Integer)defaultValue;
			persistInt(temp);
			currentValue = temp;
		}
	}
	
	private static String getAttributeOrDefault(AttributeSet attribs, String ns, String attrName, String def) {
		String val = attribs.getAttributeValue(ns, attrName);
		if(val == null) val = def;
		return val;
	}
}
