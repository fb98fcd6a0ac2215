/*
 * Closes the image list dialog that ImageListClickListener opens when its centre button is
 * clicked.
 */
package com.pellevel.tools;

import android.app.Dialog;
import android.view.View;

    class ImageListDismissListener implements View.OnClickListener
    {
        final ImageListClickListener owner;
        private final Dialog dialog;

        ImageListDismissListener(ImageListClickListener owner, Dialog dialog)
        {
            this.owner = owner;
            this.dialog = dialog;
        }

        public void onClick(View v)
        {
            dialog.dismiss();
        }
    }
