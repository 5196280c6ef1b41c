// Stand-in for libGDX's BitmapFont (stubs/).
package com.badlogic.gdx.graphics.g2d;

public class BitmapFont {
}
