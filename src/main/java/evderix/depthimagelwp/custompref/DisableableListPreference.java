/*
 * A list preference that shows its entries through DisableableListAdapter and refuses to save two
 * of them. The two-argument constructor captures the entries, entry values and current value once.
 * getValue, findIndexOfValue and getEntry all read these copies rather than the superclass state.
 * On a positive close, index 1 or 3 only shows a toast, and any other index is offered to the
 * change listener before setValue persists it.
 */
package evderix.depthimagelwp.custompref;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.Toast;

public class DisableableListPreference extends ListPreference {

	/**
	 * Own copy of the value, changed only by setValue and read by every lookup here.
	 */
	private String value;
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	int selectedIndex;


	/**
	 * This form leaves entries, entryValues and value null, so onPrepareDialogBuilder throws and
	 * findIndexOfValue returns -1.
	 */
	public DisableableListPreference(Context context) {
		super(context);
	}

	public DisableableListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		entries = getEntries();
		entryValues = getEntryValues();
		value = getValue();
		selectedIndex = getSelectedIndex();
	}

    @Override
	protected void onDialogClosed(boolean positiveResult) {
		// A negative index, from a value that is not in the list, makes the close a no-op.
		if (positiveResult && selectedIndex >= 0 && entryValues != null) {
			String value = entryValues[selectedIndex].toString();
			// Indices 3 and 1 only show a message, so their values are never persisted by this
			// dialog.
			if (selectedIndex == 3) {
				Toast.makeText(getContext(), "Full version only. "
						+ "Requires Gyro Sensor.", Toast.LENGTH_LONG).show();
			} else if (selectedIndex == 1) {
				Toast.makeText(getContext(), "Full version only.", Toast.LENGTH_LONG)
				.show();
			} else if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		if (entries == null || entryValues == null) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array.");
		}

		String[] entryArray = new String[entries.length];
		int j = 0;
		for (CharSequence s: entries) {
			entryArray[j++] = s.toString();
		}

		DisableableListAdapter arrayAdapter = new DisableableListAdapter
				(this, getContext(), entryArray);
		// Pre-checks the row matching the stored value; -1 leaves no row checked.
		selectedIndex = getSelectedIndex();
		builder.setSingleChoiceItems(arrayAdapter, selectedIndex,
				new DisableableListClickListener(this));
		selectedIndex = getSelectedIndex();
		builder.setPositiveButton(null, null);
	}

	// Searches this preference's own entry values
	@Override
	public int findIndexOfValue(String value) {
		if (value != null && entryValues != null) {
			// Scans from the end, so with duplicate entry values the last match is returned.
			for (int i = entryValues.length - 1; i >= 0; i--) {
				if (entryValues[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}

    private int getSelectedIndex() {
        return findIndexOfValue(value);
    }

    @Override
    public String getValue() { return value; }

    @Override
    public CharSequence getEntry() {
        int index = getSelectedIndex();
        return index >= 0 && entries != null ?
                entries[index] : null;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        persistString(value);
        notifyChanged();
    }

    @Override
	public void setValueIndex(int index) {
    	// A null entryValues makes this a no-op; an out-of-range index throws from the array
    	// access.
    	if (entryValues != null)
    		setValue(entryValues[index].toString());
	}

}
