// Stand-in for libGDX's Camera (stubs/): a position, view and projection matrices, near and far,
// and the viewport size.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3();
	public final Matrix4 projection = new Matrix4();
	public final Matrix4 view = new Matrix4();
	public float near = 0;
	public float far = 100;
	public float viewportWidth;
	public float viewportHeight;

	public abstract void update();

	public void translate(float x, float y) {
		position.set(position.x + x, position.y + y, position.z);
	}
}
