// Stand-in for libGDX's Pixmap (stubs/): an Android Bitmap.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.badlogic.gdx.files.FileHandle;

public class Pixmap {
	public enum Format {
		RGBA8888
	}

	public enum Filter {
		NearestNeighbour, BiLinear
	}

	private static Filter filter = Filter.BiLinear;
	private final Bitmap bitmap;
	private final Format format;

	public Pixmap(FileHandle file) {
		bitmap = BitmapFactory.decodeStream(file.read());
		if (bitmap == null) {
			throw new RuntimeException("Couldn't load file: " + file);
		}
		// Decoded files are always reported as RGBA8888 here, whereas libGDX keeps the image's own
		// format.
		format = Format.RGBA8888;
	}

	public Pixmap(int width, int height, Format format) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.format = format;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public Format getFormat() {
		return format;
	}

	/** The filter for later draws. */
	public static void setFilter(Filter newFilter) {
		filter = newFilter;
	}

	/** Draws the top left srcWidth x srcHeight of src scaled to dstWidth x dstHeight. */
	public void drawPixmap(Pixmap src, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		Paint paint = new Paint();
		paint.setFilterBitmap(filter == Filter.BiLinear);
		new Canvas(bitmap).drawBitmap(src.bitmap, new Rect(0, 0, srcWidth, srcHeight),
				new Rect(0, 0, dstWidth, dstHeight), paint);
	}

	public void dispose() {
		bitmap.recycle();
	}
}
