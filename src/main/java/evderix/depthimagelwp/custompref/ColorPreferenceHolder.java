package evderix.depthimagelwp.custompref;

/**
 * Holds a reference to a {@link ColorDialogPreference}.
 */
final class ColorPreferenceHolder implements ColorPreferenceMarker {

    /**
     * The wrapped preference
     */
    final ColorDialogPreference preference;

    /**
     * Keeps the given preference in a final field set only here.
     */
    ColorPreferenceHolder(final ColorDialogPreference preference) {

        this.preference = preference;

    }

}
