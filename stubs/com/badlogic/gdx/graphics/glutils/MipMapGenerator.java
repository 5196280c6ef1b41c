// Stand-in for libGDX's MipMapGenerator (stubs/).
package com.badlogic.gdx.graphics.glutils;

public class MipMapGenerator {
	/** Nothing to generate without GL. */
	public static void setUseHardwareMipMap(boolean useHWMipMap) {
	}
}
