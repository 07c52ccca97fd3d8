/*
 * Loads images for callers and caches them by URL. A single process-wide instance holds the cache
 * as soft references and returns a cached Drawable at once. On a miss it queues a pool task that
 * reads a local file named after the URL's last path segment, or else downloads the image, saves
 * it to storage and decodes it, or else falls back to the "app_default" drawable. The task caches
 * the result and, when it is non-null, posts it through a Handler built on the calling thread, so
 * the callback runs there. On a miss the caller gets null and must wait for the callback.
 */
package com.dalnobex.ad.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalnobex.ad.util.MResource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class AsyncImageLoader {

	private Context context;
	/**
	 * Values are soft references, so the garbage collector may drop a drawable under memory
	 * pressure. A cleared reference counts as a miss and starts a fresh load.
	 */
	public ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	private AsyncImageLoader(Context context) {
		this.context = context;
	}

	private static AsyncImageLoader Instance;

	/**
	 * Synchronized so that racing first calls build only one instance. The context from the very
	 * first call is kept, and contexts passed later are ignored.
	 */
	public static synchronized AsyncImageLoader getImgInstance(Context context) {
		if (Instance == null) {
			Instance = new AsyncImageLoader(context);
		}
		return Instance;
	}

	public Drawable loadDrawable(final String imgUrl,
			final ImageCallback imageCallback) {
		// A null or empty URL returns null without starting a load or firing the callback.
		if (!TextUtils.isEmpty(imgUrl)) {
			final String url = imgUrl;
			// The Handler binds to the calling thread's Looper, so the callback for what 0 runs on
			// the thread that asked for the image.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case 0:
						Drawable msg = (Drawable) message.obj;
						if (imageCallback != null)
							imageCallback.imageLoaded(msg, url);
						break;
					}
				}
			};
			// 判断缓存中是否存在当前URL对应的图片
			if (imageCache != null && imageCache.size() > 0) {
				if (imageCache.containsKey(url)) {
					SoftReference<Drawable> softReference = imageCache.get(url);
					Drawable drawable1 = softReference.get();
					if (drawable1 != null) {
						// The cache is emptied only on a hit, once it holds more than 10 entries.
						// For example, a hit with 11 entries clears everything but still returns
						// this drawable, and the next request for the same URL downloads it again.
						if (imageCache.size() > 10) {
							Log.v("", "clear");
							imageCache.clear();
						}
						return drawable1;
					}
				}
			}
			// 开线程(提交任务、执行线程池中的）
			getImgFromUrl(url, handler);
		}
		return null;
	}

	// 在线程池中获取网络图片
	public void getImgFromUrl(final String url, final Handler handler) {
		ThreadPool.getInstance().addTask(new Runnable() {
			public void run() {
				Drawable drawable = null;
				drawable = loadImageFromUrl(url);
				// 并将得到的图片放入缓存中
				imageCache.put(url, new SoftReference<Drawable>(drawable));
				if (drawable != null && handler != null) {
					// 发消息，传递得到图片到页面，更新UI。
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		});
	}

	public Drawable loadImageFromUrl(String url) {
		InputStream input = null;
		Drawable drawable = null;
		try {
			String file = url.substring(url.lastIndexOf("/") + 1, url.length());
			if (ToolUtils.isFileExist(context, file)) {
				drawable = ToolUtils.getLocalImage(context, file);
				return drawable;
			}
			boolean sdcard = ToolUtils.isSDcardExist();
			input = httpGet(url);
			if (input != null) {
				// The image is saved and decoded from disk only when the file name is non-empty
				// and an SD card is present. Otherwise the downloaded stream is discarded and the
				// default drawable is used.
				if (!TextUtils.isEmpty(file) && sdcard) {
					String filePath = ToolUtils.saveImage(context, file, input);
					drawable = Drawable.createFromPath(filePath);
				} else {
					drawable = this.context.getResources().getDrawable(
							MResource.getIdByName(context, "drawable",
									"app_default"));
				}
			} else {
				drawable = this.context.getResources()
						.getDrawable(
								MResource.getIdByName(context, "drawable",
										"app_default"));
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			drawable = this.context.getResources()
					.getDrawable(
							MResource.getIdByName(context, "drawable",
									"app_default"));
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

	/**
	 * Returns the response body stream only for status 200. Other statuses and protocol or I/O
	 * errors give null. The caller closes the stream.
	 */
	private InputStream httpGet(String url) {
		HttpGet request = new HttpGet(url);

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient(
					new BasicHttpParams());
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				return response.getEntity().getContent();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
