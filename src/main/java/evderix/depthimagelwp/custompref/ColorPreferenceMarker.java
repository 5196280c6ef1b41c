package evderix.depthimagelwp.custompref;

/**
 * A marker interface implemented by {@link ColorPreferenceHolder}.
 */
interface ColorPreferenceMarker {

}
