// Stand-in for libGDX's files (stubs/): internal files are the app's assets, absolute ones plain
// files.
package com.badlogic.gdx;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class Files {
	private final AssetManager assets;

	public Files(AssetManager assets) {
		this.assets = assets;
	}

	public FileHandle internal(String path) {
		return new FileHandle(assets, path, null);
	}

	public FileHandle absolute(String path) {
		return new FileHandle(null, path, new File(path));
	}

	public boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
