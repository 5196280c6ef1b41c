package evderix.facebooklikeus;

/**
 * Resource id of the preferences XML.
 */
public final class PreferencesXml {
/**
 * Loaded by FacebooklikeusActivity through addPreferencesFromResource.
 */
public static final int preferences=0x7f060003;
}
