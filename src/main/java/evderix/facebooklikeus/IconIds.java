package evderix.facebooklikeus;

/**
 * Drawable resource ids of the preference icons.
 */
public final class IconIds {
/**
 * Drawable resource ids for the facebook, twitter and fallback icons.
 */
public static final int 
facebookIcon,
defaultIcon,
twitterIcon;
static {
facebookIcon=0x7f0200ac;
defaultIcon=0x7f0200e4;
twitterIcon=0x7f020157;
}
}
