/*
 * Loads images from http URLs on a shared pool of three threads and sets them on ImageViews on the
 * main thread. Each request records its URL in views as that view's latest one, so a download for
 * an older URL only fills the caller's map and leaves the view alone. Bitmaps are cached in the
 * map the caller passes, and pending futures are kept in tasks so that cancelAll can stop them.
 */
package com.pellevel.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程里用http取图片，取到后在主线程里放进ImageView。
 * 取到的图片以url为key记在调用方给的map里，同一个map再次显示时不再下载。
 */
public class WebImageBuilder {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final List<Future<?>> tasks = new ArrayList<Future<?>>();
	/** 每个ImageView最后要显示的url，旧的下载结果不再放进去 */
	private static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public class PhotoToLoad {
		public Map<String, Object> imageMap;
		public String url;
		public ImageView imageView;

		public PhotoToLoad(Map<String, Object> imageMap, String url, ImageView imageView) {
			this.imageMap = imageMap;
			this.url = url;
			this.imageView = imageView;
		}
	}

	/**
	 * 显示p.url的图片。已经取过的图片马上显示，否则开始下载。
	 * url为空或不是http地址时什么也不做。
	 */
	public void loadDrawable(final PhotoToLoad p) {
		if (p.url == null || !p.url.startsWith("http")) {
			return;
		}
		// Recorded before the cache check, so a cached hit also supersedes any pending download
		// for this view.
		views.put(p.imageView, p.url);
		Object cached = p.imageMap.get(p.url);
		if (cached instanceof Bitmap) {
			p.imageView.setImageBitmap((Bitmap) cached);
			return;
		}
		Future<?> task = executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(p.url);
				// A failed download or undecodable data yields null and leaves the view as it is;
				// an interrupt from cancelAll(true) also drops the result.
				if (bitmap == null || Thread.currentThread().isInterrupted()) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (p.url.equals(views.get(p.imageView))) {
							p.imageView.setImageBitmap(bitmap);
						}
						// The bitmap is cached even when the view has moved on to another URL.
						p.imageMap.put(p.url, bitmap);
					}
				});
			}
		});
		synchronized (tasks) {
			// Finished futures are pruned on each submit, so tasks grows only with pending work.
			for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext();) {
				if (it.next().isDone()) {
					it.remove();
				}
			}
			tasks.add(task);
		}
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(is);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setViewImage(Map<String, Object> imageMap, ImageView view, String imgUrl) {
		WebImageBuilder http = new WebImageBuilder();
		http.loadDrawable(http.new PhotoToLoad(imageMap, imgUrl, view));
	}

	/**
	 * 取消还没完成的下载
	 */
	public static void cancelAll(boolean mayInterruptIfRunning) {
		synchronized (tasks) {
			for (Future<?> task : tasks) {
				task.cancel(mayInterruptIfRunning);
			}
			tasks.clear();
		}
	}
}
