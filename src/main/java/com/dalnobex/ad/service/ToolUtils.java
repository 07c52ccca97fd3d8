/*
 * Caches promo images as files under Const.IMAGE_PATH. saveImage copies a stream into a file with
 * the caller's name, isFileExist checks whether that file is there, and getLocalImage decodes it
 * into a Drawable. isSDcardExist reports whether external storage is mounted.
 */
package com.dalnobex.ad.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.dalnobex.ad.util.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 推广图片在 SD 卡上的缓存 */
public class ToolUtils {

	public static boolean isFileExist(Context context, String fileName) {
		return new File(Const.IMAGE_PATH, fileName).exists();
	}

	public static Drawable getLocalImage(Context context, String fileName) {
		return Drawable.createFromPath(new File(Const.IMAGE_PATH, fileName).getPath());
	}

	public static boolean isSDcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 存下图片, 返回文件路径; 失败时为 null */
	public static String saveImage(Context context, String fileName, InputStream input) {
		File file = new File(Const.IMAGE_PATH, fileName);
		// Creates the cache directory on the first save; the result is ignored, and a directory
		// that cannot be made shows up as an IOException from the stream below.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return file.getPath();
		} catch (IOException e) {
			// Runs after the stream is closed, so the partial file can be removed and isFileExist
			// will not report a truncated image as cached.
			file.delete();
			return null;
		}
	}
}
