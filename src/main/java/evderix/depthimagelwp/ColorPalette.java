/*
 * Holds two libGDX colors along with package-visible item array and byte buffer fields.
 */
package evderix.depthimagelwp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public final class ColorPalette {
	Array items = null;
	byte[] data = null;
	public Color colorA = new Color();
	public Color colorB = new Color();

}
