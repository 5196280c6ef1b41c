// Stand-in for libGDX's Rectangle (stubs/): c, d are x, y; e, f are width, height.
package com.badlogic.gdx.math;

public class Rectangle {
	public float c;
	public float d;
	public float e;
	public float f;

	public Rectangle() {
	}

	public Rectangle(float x, float y, float width, float height) {
		a(x, y, width, height);
	}

	/** getX */
	public float a() {
		return c;
	}

	/** getY */
	public float b() {
		return d;
	}

	/** setX */
	public Rectangle a(float x) {
		c = x;
		return this;
	}

	/** setY */
	public Rectangle b(float y) {
		d = y;
		return this;
	}

	/** set */
	public Rectangle a(float x, float y, float width, float height) {
		c = x;
		d = y;
		e = width;
		f = height;
		return this;
	}

	/** set */
	public Rectangle b(Rectangle r) {
		return a(r.c, r.d, r.e, r.f);
	}

	/** contains: whether r lies wholly inside this rectangle */
	public boolean a(Rectangle r) {
		return r.c >= c && r.c + r.e <= c + e && r.d >= d && r.d + r.f <= d + f;
	}

	@Override
	public String toString() {
		return c + "," + d + "," + e + "," + f;
	}
}
