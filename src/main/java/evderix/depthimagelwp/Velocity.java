/*
 * Holds a mutable two-component velocity. It is zero after construction and after reset, and
 * VelocityMapper reads and writes it during tweens.
 */
package evderix.depthimagelwp;

public class Velocity {
	final DepthImageWallpaper engine;
	private float x;
	private float y;

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final void setY(float y) {
		this.y = y;
	}

	public final void reset() {
		y = 0.0F;
		x = 0.0F;
	}

	public Velocity(DepthImageWallpaper engine) {
		this.engine = engine;
		x = 0.0F;
		y = 0.0F;
	}
}
