// Stand-in for the wallpaper callbacks of the libGDX build the code uses (stubs/).
package com.badlogic.gdx.android;

public interface AndroidWallpaperListener {
	/** The launcher's horizontal wallpaper offset, 0 to 1. */
	void offsetChange(float xOffset);

	/** Whether the wallpaper runs in the preview. */
	void previewStateChange(boolean preview);
}
