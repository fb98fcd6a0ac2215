/*
 * Opens a dialog that shows one image, loaded from zoomSrc, in the same zoom layout the image list
 * uses. The centre button dismisses it, and the left and right buttons get listeners that do
 * nothing.
 */
package com.pellevel.tools;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;

class ZoomImageClickListener implements View.OnClickListener
{
	private final LayoutInflater	inflater;
	private final String			zoomSrc;
	
	ZoomImageClickListener(LayoutInflater inflater, String zoomSrc)
	{
		this.inflater = inflater;
		this.zoomSrc = zoomSrc;
	}
	
	public void onClick(View v)
	{
        View view = inflater.inflate(R.layout.imageview_zoom, null);
        // A new dialog and view are built on every click, so closing one and clicking again opens
        // a fresh dialog.
        Dialog dialog = new Dialog(XMLReader.main, R.style.dialog);
        dialog.setContentView(view);
        
        ImageView imageView = (ImageView)view.findViewById(R.id.zoom_imageview);
        // Unlike the list version, no index is stored in the view's tag, because there is only
        // this one image to show.
        WebImageBuilder.setViewImage(new HashMap(), imageView, zoomSrc);
        Button buttonCenter = (Button)view.findViewById(R.id.button_center);
        Button buttonLeft = (Button)view.findViewById(R.id.button_left);
        Button buttonRight = (Button)view.findViewById(R.id.button_right);
        buttonCenter.setOnClickListener(new ZoomDismissListener(this, dialog));
        buttonLeft.setOnClickListener(new ZoomImageNoopListener(this));
        buttonRight.setOnClickListener(new ZoomImageNoopListener2(this));
        dialog.show();

	}
}
