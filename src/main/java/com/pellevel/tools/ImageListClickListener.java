/*
 * Opens a dialog that shows a list of images one at a time. A click inflates the zoom layout,
 * loads the first image and stores index 0 as the dialog view's tag. The previous and next
 * listeners read and update that tag to move through the same list, and the centre button
 * dismisses the dialog.
 */
package com.pellevel.tools;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

    class ImageListClickListener implements View.OnClickListener
    {
        private final LayoutInflater	inflater;
        private final ArrayList<String>	imageList;

        ImageListClickListener(LayoutInflater inflater, ArrayList<String> imageList)
        {
            this.inflater = inflater;
            this.imageList = imageList;
        }

        public void onClick(View v)
        {
            View view = inflater.inflate(R.layout.imageview_zoom, null);
            // A new dialog and view are built on every click, so each opening starts again at the
            // first image.
            Dialog dialog = new Dialog(XMLReader.main, R.style.dialog);
            dialog.setContentView(view);

            ImageView imageView = (ImageView)view.findViewById(R.id.zoom_imageview);
            if(imageList != null)
            {
                if(imageList.size() > 0)
                {
                    WebImageBuilder.setViewImage(new HashMap(), imageView, imageList.get(0));
                    // This is the only place here that sets the tag; with a null or empty list it
                    // is skipped, and the prev and next listeners do nothing when the tag is null.
                    view.setTag(0);
                }
            }
            Button buttonCenter = (Button)view.findViewById(R.id.button_center);
            Button buttonLeft = (Button)view.findViewById(R.id.button_left);
            Button buttonRight = (Button)view.findViewById(R.id.button_right);
            buttonCenter.setOnClickListener(new ImageListDismissListener(this, dialog));
            buttonLeft.setOnClickListener(new ImagePrevListener(this, view, imageView, imageList));
            buttonRight.setOnClickListener(new ImageNextListener(this, view, imageList, imageView));
            dialog.show();

        }
    }
