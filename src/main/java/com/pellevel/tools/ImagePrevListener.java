/*
 * Moves the image list dialog to the previous image by reading the current index from the dialog
 * view's tag, loading the preceding URL and storing the new index back.
 */
package com.pellevel.tools;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

    class ImagePrevListener implements View.OnClickListener
    {
        final ImageListClickListener owner;
        private final View dialogView;
        private final ImageView imageView;
        private final ArrayList<String> imageList;

        ImagePrevListener(ImageListClickListener owner, View dialogView, ImageView imageView, ArrayList<String> imageList)
        {
            this.owner = owner;
            this.dialogView = dialogView;
            this.imageView = imageView;
            this.imageList = imageList;
        }

        public void onClick(View v)
        {
            Integer i = (Integer)dialogView.getTag();
            if(i != null)
            {
                // Stops at the first image: with tag 0 nothing changes, while tag 2 loads image 1
                // and stores 1 as the new tag.
                if(i.intValue() > 0)
                {
                    WebImageBuilder.setViewImage(new HashMap(), imageView, imageList.get(i.intValue() - 1));
                    dialogView.setTag(i.intValue() - 1);
                }
            }
        }
    }
