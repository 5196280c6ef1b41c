// Stand-in for libGDX's Camera (stubs/): a position, view and projection matrices, near and far,
// and the viewport size.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	/** position */
	public final Vector3 a = new Vector3();
	/** projection */
	public final Matrix4 d = new Matrix4();
	/** view */
	public final Matrix4 e = new Matrix4();
	/** near */
	public float h = 0;
	/** far */
	public float i = 100;
	/** viewportWidth */
	public float j;
	/** viewportHeight */
	public float k;

	/** update */
	public abstract void a();

	/** translate */
	public void a(float x, float y) {
		a.a(a.a + x, a.b + y, a.c);
	}
}
