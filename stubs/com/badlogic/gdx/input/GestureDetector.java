// Stand-in for libGDX's GestureDetector (stubs/): turns touches into taps and pans for its
// listener. A touch that moves less than the tap square is a tap.
package com.badlogic.gdx.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor {
	public interface GestureListener {
		boolean a();

		boolean tap(float x, float y);

		boolean b(float x, float y);

		boolean c(float x, float y);

		boolean pan(float x, float y, float deltaX, float deltaY);

		boolean b();

		boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);
	}

	private static final int TAP_SQUARE = 20;
	private final GestureListener listener;
	private int downX, downY, lastX, lastY;
	private boolean panning;

	public GestureDetector(GestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Unlike libGDX, this stub never passes touch-down to the listener and always returns
		// false.
		downX = lastX = x;
		downY = lastY = y;
		panning = false;
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (!panning && (Math.abs(x - downX) > TAP_SQUARE || Math.abs(y - downY) > TAP_SQUARE)) {
			panning = true;
		}
		boolean handled = panning && listener.pan(x, y, x - lastX, y - lastY);
		lastX = x;
		lastY = y;
		return handled;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// libGDX calls panStop when a pan ends here; this stub doesn't.
		return !panning && listener.tap(x, y);
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}
}
