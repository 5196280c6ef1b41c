/*
 * A list preference whose dialog shows entries through IconListAdapter. The entries, entry values
 * and current value are read each time the dialog is built, and the current value's position
 * becomes selectedIndex. On a positive close, the value at selectedIndex is offered to the change
 * listener and saved if accepted. findIndexOfValue searches only the entry values captured when
 * the dialog was last built.
 */
package evderix.depthimagelwp.custompref;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

public class ListPreferenceIcon extends ListPreference {

        /**
         * Snapshot taken when the dialog is built.
         */
        private String value;
        CharSequence[] entries;
        /**
         * Fifteen "1" strings set in the constructor; it is never null afterwards, so the null
         * check in onPrepareDialogBuilder never fails because of it.
         */
        CharSequence[] placeholderValues;
        private CharSequence[] entryValues;
        /**
         * Package-visible index of the chosen entry; it starts at the current value's position and
         * is read on a positive close.
         */
        int selectedIndex;
        View view = null;
        Context context = null;

        public ListPreferenceIcon(Context context, AttributeSet attrs) {
                super(context, attrs);
                this.context = context;
                
                getWidgetLayoutResource();
                this.placeholderValues = new CharSequence[]{"1","1","1","1","1","1","1","1","1","1","1","1","1","1","1"};
        }

        @Override
        protected View onCreateDialogView() {
                // Returning null gives the dialog no custom content view, so the adapter list set
                // on the builder forms its body.
                return null;
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
                super.onPrepareDialogBuilder(builder);
                entries = getEntries();
                entryValues = getEntryValues();
                value = getValue();
                // Relies on the overridden search below, which needs entryValues from the line
                // above.
                selectedIndex = findIndexOfValue(value);
                if (entries == null || entryValues == null || placeholderValues == null) {
                        throw new IllegalStateException(
                                        "ListPreference requires an entries array and an entryValues array.");
                }
                // Converts the entries to plain strings for the adapter, which drops any text
                // styling.
                String[] entryArray = new String[entries.length];
                for ( int i = 0; i < entries.length; i++ )
                {
                        entryArray[i] = entries[i].toString();
                }

                IconListAdapter arrayAdapter = new IconListAdapter
                                (this, getContext(), entryArray);
                
                 builder.setAdapter(arrayAdapter, 
                                new IconListClickListener(this));
                 builder.setPositiveButton(null, null);
        }

        @Override
        protected void onDialogClosed(boolean positiveResult) {
                super.onDialogClosed(positiveResult);
                // A negative index, for a stored value not among the entry values, skips saving.
                if (positiveResult && selectedIndex >= 0 && entryValues != null) {
                        String value = entryValues[selectedIndex].toString();
                        if (callChangeListener(value)) {
                                setValue(value);
                        }
                }
        }

        // Searches this preference's own entry values
        @Override
        public int findIndexOfValue(String value) {
                if (value != null && entryValues != null) {
                        // Scans from the end, so duplicate values resolve to the last match; a
                        // null value or null entry values give -1.
                        for (int i = entryValues.length - 1; i >= 0; i--) {
                                if (entryValues[i].equals(value)) {
                                        return i;
                                }
                        }
                }
                return -1;
        }

}
