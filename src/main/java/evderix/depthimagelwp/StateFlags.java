package evderix.depthimagelwp;

/**
 * Holds one private flag, enabled, which starts out true.
 */
public final class StateFlags {
	private boolean enabled = true;
}
