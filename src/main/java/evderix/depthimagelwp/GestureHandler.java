/*
 * Turns libGDX gesture callbacks into horizontal scrolling of the wallpaper engine. Only pan does
 * real work: it converts drag distance into a density-scaled change of the engine's xOffset,
 * clamps it and passes it to applyXOffset. tap asks the engine about multi-layer support and
 * consumes the event; the remaining callbacks return false, so the detector treats them as
 * unhandled. Screen density is sampled in the constructor, which needs Gdx.graphics to be set.
 */
package evderix.depthimagelwp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

public final class GestureHandler implements GestureDetector.GestureListener {
	final DepthImageWallpaper engine;
	float scrollOffset;
	/**
	 * Mean of the horizontal and vertical densities, read once in the constructor. pan divides by
	 * it.
	 */
	float ppi;
	float ppiX;
	float ppiY;

	public final boolean a() {
		return false;
	}

	/**
	 * Logs when debug logging is on, calls engine.isMultiLayerSupported() and discards its result,
	 * then returns true so the tap counts as handled.
	 */
	public final boolean tap(float x, float y) {
		if (DepthImageWallpaper.debugLogging) {
			Gdx.app.log("evderix", "touchTap Cuebscape");
		}
		engine.isMultiLayerSupported();
		return true;
	}

	public final boolean b(float x, float y) {
		return false;
	}

	public final boolean c(float x, float y) {
		return false;
	}

	public final boolean pan(float x, float y, float deltaX, float deltaY) {
		boolean result = false;
		// Dragging moves the image only when the launcher isn't supplying offsets or the wallpaper
		// is in preview. Otherwise pan returns false and xOffset is untouched.
		if (!engine.offsetFromLauncher || engine.previewMode) {
			// Negated so that dragging left (negative deltaX) raises the offset. Dividing by 1000
			// turns pixels into a fraction of the 0 to 1 range.
			scrollOffset = -1.0F * (deltaX / 1000.0F);
			// scale the drag by screen density
			scrollOffset = scrollOffset / ppi * 160.0F;

			// At 160 ppi the density factor is 1. For example, deltaX -100 at 320 ppi gives 0.1 /
			// 320 * 160 = 0.05, so an xOffset of 0.5 becomes 0.55.
			scrollOffset += engine.xOffset;
			// Clamped to 0..1, so a fast drag past either end pins at that end.
			if (scrollOffset < 0.0F) {
				scrollOffset = 0.0F;
			} else if (scrollOffset > 1.0F){
				scrollOffset = 1.0F;
			}
			engine.applyXOffset(scrollOffset, false);
			result = true;
		}
		return result;
	}

	public final boolean b() {
		return false;
	}

	public final boolean pinch(Vector2 pointer1, Vector2 pointer2, Vector2 initialPointer1,
			Vector2 initialPointer2) {
		return false;
	}

	public GestureHandler(DepthImageWallpaper engine) {
		this.engine = engine;
		scrollOffset = 0.0F;
		ppiX = Gdx.graphics.getPpiX();
		ppiY = Gdx.graphics.getPpiY();
		ppi = (ppiX + ppiY) / 2.0F;
	}
}
