// Stand-in for libGDX's Android live wallpaper application (stubs/): the Application that Gdx
// hands out, holding the listener, the graphics, input and files, and the posted runnables.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike libGDX, this makes no GL surface or render thread; posted runnables run only when the
 * wallpaper engine's frame calls runPosted.
 */
public class AndroidLiveWallpaper implements Application {
	private final Context context;
	private final ApplicationListener listener;
	final Graphics graphics;
	final Input input = new Input();
	final Files files;
	private final List<Runnable> runnables = new ArrayList<Runnable>();

	AndroidLiveWallpaper(Context context, ApplicationListener listener) {
		this.context = context;
		this.listener = listener;
		graphics = new Graphics(context.getResources().getDisplayMetrics());
		files = new Files(context.getAssets());
	}

	public ApplicationListener getListener() {
		return listener;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Preferences getPreferences(String name) {
		return new Preferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	void runPosted() {
		List<Runnable> posted;
		synchronized (runnables) {
			posted = new ArrayList<Runnable>(runnables);
			runnables.clear();
		}
		for (Runnable runnable : posted) {
			runnable.run();
		}
	}
}
