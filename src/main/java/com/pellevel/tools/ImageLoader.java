/*
 * Holds nothing: the constructor accepts a context and stores no state.
 */
package com.pellevel.tools;

import android.content.Context;

public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
