// Stand-in for libGDX's Matrix4 (stubs/): b holds the 16 values, column by column. Each setter
// returns this.
package com.badlogic.gdx.math;

public class Matrix4 {
	public final float[] b = new float[16];

	public Matrix4() {
		b();
	}

	/** idt */
	public Matrix4 b() {
		java.util.Arrays.fill(b, 0);
		b[0] = b[5] = b[10] = b[15] = 1;
		return this;
	}

	/** idt */
	public Matrix4 c() {
		return b();
	}

	/** cpy */
	public Matrix4 a() {
		return new Matrix4().a(this);
	}

	/** set */
	public Matrix4 a(float[] values) {
		System.arraycopy(values, 0, b, 0, 16);
		return this;
	}

	/** set */
	public Matrix4 a(Matrix4 matrix) {
		return a(matrix.b);
	}

	/** mul: this = this * matrix */
	public Matrix4 b(Matrix4 matrix) {
		float[] result = new float[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				for (int k = 0; k < 4; k++) {
					result[col * 4 + row] += b[k * 4 + row] * matrix.b[col * 4 + k];
				}
			}
		}
		return a(result);
	}

	/** translate */
	public Matrix4 a(Vector3 v) {
		return a(v.a, v.b, v.c);
	}

	/** translate: this = this * T(x, y, z) */
	public Matrix4 a(float x, float y, float z) {
		for (int row = 0; row < 4; row++) {
			b[12 + row] += b[row] * x + b[4 + row] * y + b[8 + row] * z;
		}
		return this;
	}

	/** setToOrtho */
	public Matrix4 a(float left, float right, float bottom, float top, float near, float far) {
		b();
		b[0] = 2 / (right - left);
		b[5] = 2 / (top - bottom);
		b[10] = -2 / (far - near);
		b[12] = -(right + left) / (right - left);
		b[13] = -(top + bottom) / (top - bottom);
		b[14] = -(far + near) / (far - near);
		return this;
	}
}
