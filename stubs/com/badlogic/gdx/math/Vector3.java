// Stand-in for libGDX's Vector3 (stubs/): a, b and c are x, y and z.
package com.badlogic.gdx.math;

public class Vector3 {
	public float a;
	public float b;
	public float c;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		a(x, y, z);
	}

	/** set */
	public Vector3 a(float x, float y, float z) {
		a = x;
		b = y;
		c = z;
		return this;
	}

	/** distance */
	public float d(Vector3 v) {
		float dx = v.a - a, dy = v.b - b, dz = v.c - c;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
