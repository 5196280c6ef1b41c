// Stand-in for libGDX's SpriteBatch (stubs/): keeps its matrices, draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private final Matrix4 projection = new Matrix4();
	private final Matrix4 transform = new Matrix4();

	public void setProjectionMatrix(Matrix4 matrix) {
		projection.set(matrix);
	}

	public void setTransformMatrix(Matrix4 matrix) {
		transform.set(matrix);
	}

	public Matrix4 getTransformMatrix() {
		return transform;
	}

	/**
	 * Unlike libGDX, begin and end never throw when misordered.
	 */
	public void begin() {
	}

	public void end() {
	}

	public void dispose() {
	}
}
