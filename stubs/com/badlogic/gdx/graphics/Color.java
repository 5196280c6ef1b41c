// Stand-in for libGDX's Color (stubs/).
package com.badlogic.gdx.graphics;

public class Color {
	/** The colour packed into one float, as vertex colours are stored. */
	public static float toFloatBits(float r, float g, float b, float a) {
		int bits = ((int) a << 24) | ((int) b << 16) | ((int) g << 8) | (int) r;
		return Float.intBitsToFloat(bits & 0xfeffffff);
	}
}
