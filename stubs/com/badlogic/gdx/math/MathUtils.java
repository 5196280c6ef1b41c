// Stand-in for libGDX's MathUtils (stubs/).
package com.badlogic.gdx.math;

public class MathUtils {
	public static float cos(float radians) {
		return (float) Math.cos(radians);
	}

	public static float sin(float radians) {
		return (float) Math.sin(radians);
	}

	public static boolean isPowerOfTwo(int value) {
		return value != 0 && (value & (value - 1)) == 0;
	}
}
