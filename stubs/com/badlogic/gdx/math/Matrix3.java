// Stand-in for libGDX's Matrix3 (stubs/).
package com.badlogic.gdx.math;

public class Matrix3 {
}
