// Stand-in for libGDX's Application (stubs/), with the members the wallpaper calls.
package com.badlogic.gdx;

public interface Application {
	enum ApplicationType {
		Android, Desktop
	}

	ApplicationType getType();

	void log(String tag, String message);

	Graphics getGraphics();

	Preferences getPreferences(String name);

	/** Runs the runnable on the render thread before the next frame. */
	void postRunnable(Runnable runnable);
}
