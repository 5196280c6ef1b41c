// Stand-in for libGDX's Sprite (stubs/).
package com.badlogic.gdx.graphics.g2d;

public class Sprite {
	/** draw */
	public void a(SpriteBatch batch) {
	}
}
