/*
 * Lets the tween engine animate a ParallaxOffset. getValues copies the current offsets into the
 * engine's buffer and returns how many it wrote; setValues writes interpolated values back through
 * the plain setters, so tweens bypass the clamp and sign checks of the shift methods. Type 1
 * tweens Y, type 2 tweens X and type 3 tweens both.
 */
package evderix.depthimagelwp;

import aurelienribon.tweenengine.TweenAccessor;

public class ParallaxOffsetAccessor implements TweenAccessor {
	/**
	 * True when assertions are off. Unknown type codes then fail quietly instead of throwing
	 * AssertionError.
	 */
	private static final boolean assertionsDisabled = !TdWallpaperService.class.desiredAssertionStatus();
	final DepthWallpaperEngine owner;

	@Override
	public final int getValues(Object target, int type, float[] values) {
		ParallaxOffset offset = (ParallaxOffset) target;
		int valueCount;
		switch (type) {
			case 1:
				values[0] = offset.getOffsetY();
				valueCount = 1;
				break;

			case 2:
				values[0] = offset.getOffsetX();
				valueCount = 1;
				break;

			// Y goes to slot 0 and X to slot 1, so the buffer needs at least two entries for type
			// 3.
			case 3:
				values[0] = offset.getOffsetY();
				values[1] = offset.getOffsetX();
				valueCount = 2;
				break;

			default:
				if (!assertionsDisabled)
					throw new AssertionError();
				// -1 is reached only when assertions are disabled.
				valueCount = -1;
				break;
		}
		return valueCount;
	}

	/**
	 * Reads values in the same order as getValues, with Y first for type 3.
	 */
	@Override
	public final void setValues(Object target, int type, float[] values) {
		ParallaxOffset offset = (ParallaxOffset) target;
		switch (type) {
			case 1:
				offset.setOffsetY(values[0]);
				break;

			case 2:
				offset.setOffsetX(values[0]);
				break;

			case 3:
				offset.setOffsetY(values[0]);
				offset.setOffsetX(values[1]);
				break;

			default:
				if (!assertionsDisabled)
					throw new AssertionError();
				break;
		}
	}

	public ParallaxOffsetAccessor(DepthWallpaperEngine owner) {
		this.owner = owner;
	}
}
