/*
 * Extends SimpleAdapter so image fields holding http URLs load through WebImageBuilder, empty
 * values clear the image, and other values go to SimpleAdapter's own handling.
 */
package com.pellevel.tools;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片字段是http地址的SimpleAdapter，图片通过WebImageBuilder异步取得
 */
public class MySimpleAdapter extends SimpleAdapter {

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (value != null && value.startsWith("http")) {
			// Clearing first keeps a reused row from showing its old picture while loading; a new
			// map per call means no bitmap is reused from earlier calls.
			v.setImageDrawable(null);
			WebImageBuilder.setViewImage(new HashMap<String, Object>(), v, value);
		} else if (value == null || "".equals(value)) {
			v.setImageDrawable(null);
		} else {
			super.setViewImage(v, value);
		}
	}
}
