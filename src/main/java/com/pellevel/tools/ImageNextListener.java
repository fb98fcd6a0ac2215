/*
 * Moves the image list dialog to the next image by reading the current index from the dialog
 * view's tag, loading the following URL and storing the new index back in the tag.
 */
package com.pellevel.tools;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

    class ImageNextListener implements View.OnClickListener
    {
        final ImageListClickListener owner;
        private final View dialogView;
        private final ArrayList<String> imageList;
        private final ImageView imageView;

        ImageNextListener(ImageListClickListener owner, View dialogView, ArrayList<String> imageList, ImageView imageView)
        {
            this.owner = owner;
            this.dialogView = dialogView;
            this.imageList = imageList;
            this.imageView = imageView;
        }

        public void onClick(View v)
        {
            Integer i = (Integer)dialogView.getTag();
            if(i != null)
            {
                // Stops at the last image: with 3 images and tag 2, the test 2 < 2 fails and
                // nothing changes; tag 0 loads image 1 and stores 1.
                if(i.intValue() < imageList.size() - 1)
                {
                    WebImageBuilder.setViewImage(new HashMap(), imageView, imageList.get(i.intValue() + 1));
                    dialogView.setTag(i.intValue() + 1);
                }
            }
        }
    }
