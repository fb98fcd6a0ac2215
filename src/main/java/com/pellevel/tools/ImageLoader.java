package com.pellevel.tools;

import android.content.Context;

/**
 * ImageAdapter makes one; nothing uses it further.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
