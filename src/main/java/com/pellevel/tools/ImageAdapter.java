/*
 * Supplies a Gallery with one ImageView per position, and the count is the size of the data list.
 * Each getView first rebuilds placeholder views from the no_photo drawable for every entry of the
 * from array. It then has WebImageBuilder load the image for that position's map and url into the
 * new view. getScale halves an item's size for each step away from the center.
 */
package com.pellevel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private Integer[] mImageIds;
    public static final float COVER_W = 1.0f;
    public static final float COVER_H = 1.0f;
	String[] url;
	byte[][] img;
    private ImageView[] mImages;
    int mGalleryItemBackground;
    private List<? extends Map<String, Object>> data;

    public ImageAdapter(Context context) {
        this.mContext = context;
        this.mImages = new ImageView[mImageIds.length];
    }
    /**
     * The from array sets how many views exist, so it needs at least as many entries as data;
     * otherwise getView indexes past the end of mImages.
     */
    public ImageAdapter(Context context, List<? extends Map<String, Object>> data,
			String[] from) {
    	this.mContext = context;
    	this.url = from;
		this.mImages = new ImageView[from.length];
		this.data = data;
		imageLoader = new ImageLoader(mContext.getApplicationContext());
	}
	ImageLoader imageLoader;
    /**
     * Returns true even when building fails; the exception is only printed.
     */
    public boolean createReflectedImages() {
        try{
	        Bitmap bitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_photo);
	        for (int i = 0, index = 0; i < url.length; i++, index++) {
		          Bitmap bmp = bitMap;
	              ImageView imageView = new ImageView(mContext);
	              imageView.setImageBitmap(bmp);
	              // Every view is sized to the placeholder bitmap, which they all share.
	              imageView.setLayoutParams(new Gallery.LayoutParams(bmp.getWidth(),bmp.getHeight()));
	              imageView.setScaleType(ImageView.ScaleType.MATRIX);
	              mImages[index] = imageView;
        }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public float getScale(boolean focused, int offset) {
        // Offset 0 gives 1, offset 1 gives 0.5, and offset -2 gives 0.25.
        return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));//偏移为0时全显
    }
	public static void setViewImage( Map<String,Object> imageMap ,ImageView view,String imgUrl) {
		WebImageBuilder http = new WebImageBuilder();
		http.loadDrawable(http.new PhotoToLoad(imageMap, imgUrl, view));
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored: all views are recreated on each call, so the returned view is
		// always new.
		createReflectedImages();
		View cView = mImages[position];
		setViewImage(data.get(position), mImages[position], url[position]);
	        return cView;
	}

}
