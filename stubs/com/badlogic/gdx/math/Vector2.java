// Stand-in for libGDX's Vector2 (stubs/): d is x, e is y.
package com.badlogic.gdx.math;

public class Vector2 {
	public float d;
	public float e;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		d = x;
		e = y;
	}

	/** set */
	public Vector2 a(float x, float y) {
		d = x;
		e = y;
		return this;
	}

	/** length */
	public float c() {
		return (float) Math.sqrt(d * d + e * e);
	}
}
