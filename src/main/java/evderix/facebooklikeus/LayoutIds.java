package evderix.facebooklikeus;

/**
 * The Class LayoutIds.
 */
public final class LayoutIds {

	/** The Constant dialogLayout. */
public static final int dialogLayout = 0x7f040024;
	
}
