// Stand-in for libGDX's Sprite (stubs/).
package com.badlogic.gdx.graphics.g2d;

public class Sprite {
	public void draw(SpriteBatch batch) {
	}
}
