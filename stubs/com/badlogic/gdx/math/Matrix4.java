// Stand-in for libGDX's Matrix4 (stubs/): val holds the 16 values, column by column. Each setter
// returns this.
package com.badlogic.gdx.math;

public class Matrix4 {
	public final float[] val = new float[16];

	public Matrix4() {
		idt();
	}

	public Matrix4 idt() {
		java.util.Arrays.fill(val, 0);
		val[0] = val[5] = val[10] = val[15] = 1;
		return this;
	}

	/** Called once on a new matrix; taken as idt. */
	public Matrix4 c() {
		return idt();
	}

	public Matrix4 cpy() {
		return new Matrix4().set(this);
	}

	public Matrix4 set(float[] values) {
		System.arraycopy(values, 0, val, 0, 16);
		return this;
	}

	public Matrix4 set(Matrix4 matrix) {
		return set(matrix.val);
	}

	/** this = this * matrix */
	public Matrix4 mul(Matrix4 matrix) {
		float[] result = new float[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				for (int k = 0; k < 4; k++) {
					result[col * 4 + row] += val[k * 4 + row] * matrix.val[col * 4 + k];
				}
			}
		}
		return set(result);
	}

	public Matrix4 translate(Vector3 v) {
		return translate(v.x, v.y, v.z);
	}

	/** this = this * T(x, y, z) */
	public Matrix4 translate(float x, float y, float z) {
		for (int row = 0; row < 4; row++) {
			val[12 + row] += val[row] * x + val[4 + row] * y + val[8 + row] * z;
		}
		return this;
	}

	public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
		idt();
		val[0] = 2 / (right - left);
		val[5] = 2 / (top - bottom);
		val[10] = -2 / (far - near);
		val[12] = -(right + left) / (right - left);
		val[13] = -(top + bottom) / (top - bottom);
		val[14] = -(far + near) / (far - near);
		return this;
	}
}
