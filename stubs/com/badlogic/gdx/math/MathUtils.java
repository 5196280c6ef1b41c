// Stand-in for libGDX's MathUtils (stubs/).
package com.badlogic.gdx.math;

public class MathUtils {
	/** cos */
	public static float a(float radians) {
		return (float) Math.cos(radians);
	}

	/** sin */
	public static float b(float radians) {
		return (float) Math.sin(radians);
	}

	/** isPowerOfTwo */
	public static boolean b(int value) {
		return value != 0 && (value & (value - 1)) == 0;
	}
}
