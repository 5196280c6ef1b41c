// Stand-in for libGDX's Rectangle (stubs/).
package com.badlogic.gdx.math;

public class Rectangle {
	public float x;
	public float y;
	public float width;
	public float height;

	public Rectangle() {
	}

	public Rectangle(float x, float y, float width, float height) {
		set(x, y, width, height);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Rectangle setX(float x) {
		this.x = x;
		return this;
	}

	public Rectangle setY(float y) {
		this.y = y;
		return this;
	}

	public Rectangle set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}

	public Rectangle set(Rectangle r) {
		return set(r.x, r.y, r.width, r.height);
	}

	/** Whether r lies wholly inside this rectangle */
	public boolean contains(Rectangle r) {
		return r.x >= x && r.x + r.width <= x + width && r.y >= y && r.y + r.height <= y + height;
	}

	@Override
	public String toString() {
		return x + "," + y + "," + width + "," + height;
	}
}
