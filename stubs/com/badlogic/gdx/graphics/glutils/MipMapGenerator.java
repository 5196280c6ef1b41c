// Stand-in for libGDX's MipMapGenerator (stubs/).
package com.badlogic.gdx.graphics.glutils;

public class MipMapGenerator {
	/** setUseHardwareMipMap: nothing to generate without GL. */
	public static void a(boolean useHWMipMap) {
	}
}
