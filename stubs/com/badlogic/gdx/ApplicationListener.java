// Stand-in for libGDX's ApplicationListener (stubs/), under the short names the code implements.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
