/*
 * When run, it queues an InvokeRunnable on the libGDX application, which makes the engine load its
 * textures on the rendering thread, where GL calls are allowed.
 */
package evderix.depthimagelwp;

import com.badlogic.gdx.Gdx;

final class PostRunnable implements Runnable {
	final DepthImageWallpaper engine;

	public final void run() {
		Gdx.app.postRunnable(new InvokeRunnable(this));
	}

	PostRunnable(DepthImageWallpaper engine) {
		this.engine = engine;
	}
}
