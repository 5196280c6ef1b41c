// Stand-in for libGDX's GL20 (stubs/): the calls the renderer makes, drawing nothing.
package com.badlogic.gdx.graphics;

public class GL20 {
	public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
	public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
	public static final int GL_TEXTURE0 = 0x84C0;
	public static final int GL_TEXTURE1 = 0x84C1;

	public void glClearColor(float red, float green, float blue, float alpha) {
	}

	public void glClear(int mask) {
	}

	public void glViewport(int x, int y, int width, int height) {
	}

	public void glActiveTexture(int texture) {
	}
}
