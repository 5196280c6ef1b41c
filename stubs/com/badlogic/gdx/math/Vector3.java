// Stand-in for libGDX's Vector3 (stubs/).
package com.badlogic.gdx.math;

public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public float dst(Vector3 v) {
		float dx = v.x - x, dy = v.y - y, dz = v.z - z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
