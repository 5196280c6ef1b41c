// Stand-in for libGDX's Vector2 (stubs/).
package com.badlogic.gdx.math;

public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}
}
