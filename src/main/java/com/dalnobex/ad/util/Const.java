package com.dalnobex.ad.util;

import android.os.Environment;

/**
 * Both paths are built once, when the class loads, from the external storage directory at that
 * moment.
 */
public class Const {
	/** 推广应用的下载目录 */
	public static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/ruiyou/download";
	/** 推广图片的缓存目录 */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/ruiyou/image";
	/** 没有 Google Play 时是否从服务器下载 (友盟在线参数 OpenDownOnServer) */
	public static boolean isDownOnServer = false;
}
