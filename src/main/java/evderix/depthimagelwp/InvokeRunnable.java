/*
 * Calls the engine's loadTextures through the PostRunnable that created it.
 */
package evderix.depthimagelwp;

final class InvokeRunnable implements Runnable {
	final PostRunnable owner;

	public final void run() {
		owner.engine.loadTextures();
	}

	InvokeRunnable(PostRunnable owner) {
		this.owner = owner;
	}
}
