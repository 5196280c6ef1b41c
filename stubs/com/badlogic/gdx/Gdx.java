// Stand-in for libGDX (stubs/): the static handles of the running application. The backend sets
// each pair together: app and a, graphics and b; d is the input, e the files.
package com.badlogic.gdx;

public final class Gdx {
	public static Application app;
	public static Application a;
	public static Graphics graphics;
	public static Graphics b;
	public static Input d;
	public static Files e;
}
