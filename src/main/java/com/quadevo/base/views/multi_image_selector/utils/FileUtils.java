/*
 * Holds storage path constants and builds a timestamped JPEG file location for a captured image.
 */
package com.quadevo.base.views.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String IMG_FILE = "imgs";
	public final static String VOICE_FILE = "Voice";
	public final static String UPDATE_CACHE = "update_cache";
	/**
	 * Unlike SD_PATH, this path ends with a slash, so names can be appended directly.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/formats/";
	private static String dowloadFilePath = SD_PATH + "/fangyuanjian/downloads";
	public final static String This_PROJECT = "fangyuanjian";
	public static String tempDirPath = SD_PATH + "/fangyuanjian/temp";

	public static File createTmpFile(Context context) {
		File cacheFile;
		// Mounted external storage gives the public Pictures directory, otherwise the app cache;
		// only a File object is built, nothing is created on disk.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheFile = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
		} else {
			// The name has second precision, so two calls within the same second return the same
			// path.
			cacheFile = new File(context.getCacheDir(), "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
		}
		return cacheFile;
	}
}
