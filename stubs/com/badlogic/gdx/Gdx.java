// Stand-in for libGDX (stubs/): the static handles of the running application. The backend sets
// them.
package com.badlogic.gdx;

public final class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Input input;
	public static Files files;
}
