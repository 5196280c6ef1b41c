// Stand-in for libGDX's OrthographicCamera (stubs/); o is the zoom.
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
	public float o = 1;

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		j = viewportWidth;
		k = viewportHeight;
	}

	@Override
	public void a() {
		d.a(o * -j / 2, o * j / 2, o * -k / 2, o * k / 2, Math.abs(h), Math.abs(i));
		e.b().a(-a.a, -a.b, -a.c);
	}
}
