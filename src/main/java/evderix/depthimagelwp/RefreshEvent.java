/*
 * Carries one private enabled flag that starts true and has no accessors.
 */
package evderix.depthimagelwp;

public final class RefreshEvent {
	private boolean enabled = true;
}
