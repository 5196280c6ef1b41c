/*
 * Exposes a Velocity's x and y to the tween engine. getValues reports how many values it wrote,
 * and setValues applies the interpolated ones.
 */
package evderix.depthimagelwp;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Uses the same type codes as ParallaxOffsetAccessor, applied to Velocity: 1 is y, 2 is x, and 3
 * is y then x.
 */
public final class VelocityMapper implements TweenAccessor {
	/**
	 * When assertions are enabled, an unknown type code throws AssertionError. Otherwise getValues
	 * returns -1 and setValues changes nothing.
	 */
	private static final boolean assertionsDisabled = !DepthImageWallpaper.class.desiredAssertionStatus();
	final DepthImageWallpaper engine;

	@Override
	public final int getValues(Object target, int type, float[] values) {
		Velocity velocity = (Velocity) target;
		int valueCount;
		switch (type) {
			case 1:
				values[0] = velocity.getY();
				valueCount = 1;
				break;
			case 2:
				values[0] = velocity.getX();
				valueCount = 1;
				break;
			// Both methods use Y in slot 0 and X in slot 1, so changing one side alone would swap
			// the axes.
			case 3:
				values[0] = velocity.getY();
				values[1] = velocity.getX();
				valueCount = 2;
				break;
			default:
				if (!assertionsDisabled)
					throw new AssertionError();
				valueCount = -1;
				break;
		}
		return valueCount;
	}

	@Override
	public final void setValues(Object target, int type, float[] values) {
		Velocity velocity = (Velocity) target;
		switch (type) {
			case 1:
				velocity.setY(values[0]);
				break;
			case 2:
				velocity.setX(values[0]);
				break;
			case 3:
				velocity.setY(values[0]);
				velocity.setX(values[1]);
				break;
			default:
				if (!assertionsDisabled)
					throw new AssertionError();
				break;
		}
	}

	public VelocityMapper(DepthImageWallpaper engine) {
		this.engine = engine;
	}
}
