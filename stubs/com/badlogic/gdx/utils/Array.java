// Stand-in for libGDX's Array (stubs/).
package com.badlogic.gdx.utils;

public class Array {
}
