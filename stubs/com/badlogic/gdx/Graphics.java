// Stand-in for libGDX's Android graphics (stubs/): the surface size, the frame time and a GL20
// that draws nothing. ALLOCATEDFRAMETIME is the time between frames in ms.
package com.badlogic.gdx;

import android.util.DisplayMetrics;

import com.badlogic.gdx.graphics.GL20;

public class Graphics {
	public long ALLOCATEDFRAMETIME = 16L;
	public int width;
	public int height;
	public float deltaTime;
	private final GL20 gl = new GL20();
	private final DisplayMetrics metrics;

	public Graphics(DisplayMetrics metrics) {
		this.metrics = metrics;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getDeltaTime() {
		return deltaTime;
	}

	public GL20 getGL20() {
		return gl;
	}

	public void setVSync(boolean vsync) {
	}

	public float getPpiX() {
		return metrics.xdpi;
	}

	public float getPpiY() {
		return metrics.ydpi;
	}
}
