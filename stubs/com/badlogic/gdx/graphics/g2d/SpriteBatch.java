// Stand-in for libGDX's SpriteBatch (stubs/): keeps its matrices, draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private final Matrix4 projection = new Matrix4();
	private final Matrix4 transform = new Matrix4();

	/** setProjectionMatrix */
	public void a(Matrix4 matrix) {
		projection.a(matrix);
	}

	/** setTransformMatrix */
	public void b(Matrix4 matrix) {
		transform.a(matrix);
	}

	/** getTransformMatrix */
	public Matrix4 c() {
		return transform;
	}

	/** begin */
	public void a() {
	}

	/** end */
	public void b() {
	}

	public void dispose() {
	}
}
