package evderix.facebooklikeus;

/**
 * The Class TextViewIds.
 */
public final class TextViewIds {

	/** The Constant messageView. */
public static final int messageView = 0x7f0a004d;
}
