package com.pellevel.tools;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存的位置：应用缓存目录下的images
 */
public class ImageLoader {
	private Context context;
	private File cacheDir;

	public ImageLoader(Context context) {
		this.context = context;
		this.cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
