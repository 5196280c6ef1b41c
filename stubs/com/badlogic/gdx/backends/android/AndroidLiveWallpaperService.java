// Stand-in for libGDX's AndroidLiveWallpaperService (stubs/). The render thread is the main
// looper: while the wallpaper is visible a frame runs every ALLOCATEDFRAMETIME ms, after the
// runnables posted to the application.
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.android.AndroidWallpaperListener;

public abstract class AndroidLiveWallpaperService extends WallpaperService {
	protected AndroidLiveWallpaper app;

	/** Called when the first engine is made; the service calls initialize here. */
	public void onCreateApplication() {
	}

	/**
	 * The config is ignored here, unlike libGDX, which uses it to set up the GL surface and
	 * sensors.
	 */
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		app = new AndroidLiveWallpaper(this, listener);
		Gdx.app = app;
		Gdx.graphics = app.graphics;
		Gdx.input = app.input;
		Gdx.files = app.files;
	}

	public AndroidLiveWallpaper getLiveWallpaper() {
		return app;
	}

	public class AndroidWallpaperEngine extends Engine {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				render();
			}
		};
		private boolean created;
		private boolean visible;
		private long lastFrameTime;

		public AndroidWallpaperEngine() {
			if (app == null) {
				onCreateApplication();
			}
		}

		private ApplicationListener listener() {
			return app.getListener();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			((AndroidWallpaperListener) listener()).previewStateChange(isPreview());
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			app.graphics.width = width;
			app.graphics.height = height;
			if (!created) {
				created = true;
				listener().create();
			}
			listener().resize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				onResume();
			} else {
				onPause();
			}
		}

		public void onResume() {
			if (created) {
				listener().resume();
			}
			visible = true;
			lastFrameTime = SystemClock.uptimeMillis();
			handler.removeCallbacks(frame);
			handler.post(frame);
		}

		public void onPause() {
			visible = false;
			handler.removeCallbacks(frame);
			if (created) {
				listener().pause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			((AndroidWallpaperListener) listener()).offsetChange(xOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			InputProcessor processor = app.input.getInputProcessor();
			if (processor == null) {
				return;
			}
			// Only the first pointer is read, and further fingers going down or up are ignored,
			// unlike libGDX, which tracks every pointer.
			int x = (int) event.getX(), y = (int) event.getY(), pointer = event.getPointerId(0);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				processor.touchDown(x, y, pointer, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				processor.touchDragged(x, y, pointer);
				break;
			case MotionEvent.ACTION_UP:
				processor.touchUp(x, y, pointer, 0);
				break;
			}
		}

		@Override
		public void onDestroy() {
			visible = false;
			handler.removeCallbacks(frame);
			if (created) {
				listener().dispose();
			}
			super.onDestroy();
		}

		/**
		 * Frames run on the main looper at a fixed delay rather than on a GL thread as in libGDX.
		 */
		private void render() {
			long now = SystemClock.uptimeMillis();
			app.graphics.deltaTime = (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			app.runPosted();
			if (created) {
				listener().render();
			}
			if (visible) {
				handler.postDelayed(frame, app.graphics.ALLOCATEDFRAMETIME);
			}
		}
	}
}
