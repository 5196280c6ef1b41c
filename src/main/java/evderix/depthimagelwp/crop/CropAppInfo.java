/*
 * Holds one crop app's chooser label, icon and ready-to-launch intent.
 */
package evderix.depthimagelwp.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class CropAppInfo {
	public CharSequence label;
	public Drawable icon;
	public Intent intent;
}
