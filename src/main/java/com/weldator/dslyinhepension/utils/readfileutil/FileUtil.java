/*
 * Builds a path for a new photo, wraps paths as Files, deletes files and matches file suffixes.
 */
package com.weldator.dslyinhepension.utils.readfileutil;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

	/** 新拍照片的保存路径 */
	public static String getPhotopath() {
		// The folder is created on demand. The name carries the time down to milliseconds, so two
		// calls in the same millisecond return the same path.
		File dir = new File(Environment.getExternalStorageDirectory(), "rhtjPhoto");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
		return new File(dir, name).getAbsolutePath();
	}

	public static File getFile(String path) {
		return new File(path);
	}

	/** 删除文件 */
	public static boolean DeleteFile(File file) {
		// A missing file returns false without a delete attempt.
		return file.exists() && file.delete();
	}

	/** 文件名是否以其中一个后缀结尾（不分大小写） */
	public static boolean checkEndsWithInStringArray(String fileName, String[] fileEndings) {
		// Both sides are lowercased, so "IMG.JPG" matches ".jpg"; an empty array gives false.
		String name = fileName.toLowerCase(Locale.ROOT);
		for (String ending : fileEndings) {
			if (name.endsWith(ending.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}
}
