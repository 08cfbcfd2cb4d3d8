/*
 * Stand-in for the EaseMob chat SDK (com.easemob.*), written from the app's calls: the image and voice
 * dirs, under the app's external files dir (its files dir when there is none); set by EMChat.init.
 */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	private File baseDir;

	public static PathUtil getInstance() {
		return instance;
	}

	public void init(Context context) {
		File dir = context.getExternalFilesDir(null);
		baseDir = dir != null ? dir : context.getFilesDir();
	}

	public File getImagePath() {
		return new File(baseDir, "image");
	}

	public File getVoicePath() {
		return new File(baseDir, "voice");
	}
}
