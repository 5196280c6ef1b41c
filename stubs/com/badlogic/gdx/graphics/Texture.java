// Stand-in for libGDX's Texture (stubs/): keeps the size of the image it was made from; binding
// and filtering do nothing without GL.
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
	public enum TextureFilter {
		Nearest, Linear
	}

	private final int width;
	private final int height;

	public Texture(FileHandle file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = file.read();
		BitmapFactory.decodeStream(in, null, options);
		try {
			in.close();
		} catch (IOException e) {
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new RuntimeException("Couldn't load file: " + file);
		}
		width = options.outWidth;
		height = options.outHeight;
	}

	public Texture(Pixmap pixmap) {
		width = pixmap.getWidth();
		height = pixmap.getHeight();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
	}

	public void bind() {
	}

	public void dispose() {
	}

	/** invalidateAllTextures: managed textures need no reload without GL. */
	public static void f() {
	}

	/** reloads managed textures */
	public static void h() {
	}
}
