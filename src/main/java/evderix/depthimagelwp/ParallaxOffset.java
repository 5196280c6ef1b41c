/*
 * Holds the X and Y parallax offsets of the depth wallpaper and moves them in steps clamped to the
 * service's xScale and yScale. shiftX and shiftY first refresh the current live wallpaper
 * listener. When that listener has no background depth, its edge direction code can drop a step of
 * one sign. The plain setters skip both the drop check and the clamp, and ParallaxOffsetAccessor
 * writes tweened values through them.
 */
package evderix.depthimagelwp;

public final class ParallaxOffset {
	final DepthWallpaperEngine owner;
	private float offsetX;
	private float offsetY;
	/**
	 * Last edge direction code read from the listener, or -1 until a shift has read one.
	 */
	private int listenerMode;
	private float spareX;
	private float spareY;
	/**
	 * Boundary for the sign checks. It is set to 0 and not changed anywhere in this class, so
	 * steps are judged by sign alone.
	 */
	private Float threshold;

	public final float getOffsetX() {
		return offsetX;
	}

	public final float getOffsetY() {
		return offsetY;
	}

	public final void setOffsetX(float x) {
		offsetX = x;
	}

	public final void setOffsetY(float y) {
		offsetY = y;
	}

	/**
	 * Adds by to the Y offset, then clamps it to plus or minus yScale. For example, max 10,
	 * offset 9 and by 3 give 10.
	 */
	public final void shiftY(float by) {
		// Also refreshes the owner's cached liveWallpaper and listener fields, so code reading
		// them after any shift sees the current ones.
		owner.liveWallpaper = owner.wallpaperService.getLiveWallpaper();
		if (owner.liveWallpaper != null) {
			owner.listener = (DepthImageWallpaper) owner.liveWallpaper.getListener();

			if (owner.listener != null) {
				// Only a listener without background depth can drop a step. With no wallpaper, no
				// listener or background depth, the step always applies.
				if (!owner.listener.hasBackgroundDepth()) {
					listenerMode = owner.listener.getEdgeDirection();
					// Codes 0 to 2 drop negative steps and 4 to 6 drop positive ones; 3, 7 and
					// other codes allow both. For example, code 5 with by = 0.3 returns with
					// offsetY unchanged, while by = -0.3 goes through.
					if (listenerMode >= 0 && listenerMode <= 2 && isBelowThreshold(by) || (listenerMode >= 4) && (listenerMode <= 6) && (isAboveThreshold(by))) {
						return;
					}

				}
			}
		}
		offsetY += by;

		if (offsetY >= owner.wallpaperService.yScale) {
			offsetY = owner.wallpaperService.yScale;
		} else if (offsetY <= -owner.wallpaperService.yScale) {
			offsetY = -owner.wallpaperService.yScale;
		}
	}

	/**
	 * Float.compare puts NaN above every number and -0.0 below 0.0, so a NaN step counts as
	 * positive and -0.0 as negative.
	 */
	private boolean isAboveThreshold(float value) {
		boolean above;
		if (Float.compare(value, threshold) > 0) {
			above = true;
		} else {
			above = false;
		}
		return above;
	}

	private boolean isBelowThreshold(float value) {
		boolean below;
		if (Float.compare(value, threshold) < 0) {
			below = true;
		} else {
			below = false;
		}
		return below;
	}

	/**
	 * Same flow as shiftY on the X axis, with a different table: codes 2 to 4 drop negative steps,
	 * and 0, 6 and 7 drop positive ones. So code 0 drops positive X steps here but negative Y
	 * steps in shiftY.
	 */
	public final void shiftX(float by) {
		owner.liveWallpaper = owner.wallpaperService.getLiveWallpaper();
		if (owner.liveWallpaper != null) {
			owner.listener = (DepthImageWallpaper) owner.liveWallpaper.getListener();

			if (owner.listener != null) {
				if (!owner.listener.hasBackgroundDepth()) {
					listenerMode = owner.listener.getEdgeDirection();
					if ((listenerMode >= 2) && (listenerMode <= 4) && isBelowThreshold(by) || (((listenerMode >= 6) && (listenerMode <= 7)) || (listenerMode == 0)) && (isAboveThreshold(by))) {
						return;
					}
				}
			}
		}
		offsetX += by;

		// Clamped to plus or minus xScale. For example, xScale 0.5, offsetX 0.4 and by 0.3 give
		// 0.5.
		if (offsetX >= owner.wallpaperService.xScale) {
			offsetX = owner.wallpaperService.xScale;
		} else if (offsetX <= -owner.wallpaperService.xScale) {
			offsetX = -owner.wallpaperService.xScale;
		}
	}

	public ParallaxOffset(DepthWallpaperEngine engine) {
		owner = engine;
		offsetX = 0.0F;
		offsetY = 0.0F;
		spareX = 0.0F;
		spareY = 0.0F;
		listenerMode = -1;
		threshold = 0.0F;
	}
}
