// Stand-in for libGDX's FileHandle (stubs/): an asset path or a plain file.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
	private final AssetManager assets;
	private final String path;
	private final File file;

	public FileHandle(AssetManager assets, String path, File file) {
		this.assets = assets;
		this.path = path;
		this.file = file;
	}

	public boolean exists() {
		if (file != null) {
			return file.exists();
		}
		try {
			assets.open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public InputStream read() {
		try {
			return file != null ? new FileInputStream(file) : assets.open(path);
		} catch (IOException e) {
			// Throws a plain RuntimeException, where libGDX throws its GdxRuntimeException.
			throw new RuntimeException("Error reading file: " + path, e);
		}
	}

	@Override
	public String toString() {
		return path;
	}
}
