package com.pellevel.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * Gallery adapter over drawable ids that repeats them endlessly: the count is Integer.MAX_VALUE
 * and position i shows image i % size, so the gallery can start in the middle and scroll both
 * ways.
 */
public class MyImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mImageIds;

	public MyImageAdapter(Context context, List<Integer> imageIds) {
		this.mContext = context;
		this.mImageIds = imageIds;
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return mImageIds.get(position % mImageIds.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
		}
		Drawable drawable = mContext.getResources().getDrawable(
				mImageIds.get(position % mImageIds.size()));
		imageView.setImageDrawable(drawable);
		// CoverFlow reads the width and height from the layout params, so they hold the image
		// size rather than WRAP_CONTENT.
		imageView.setLayoutParams(new Gallery.LayoutParams(drawable
				.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
}
