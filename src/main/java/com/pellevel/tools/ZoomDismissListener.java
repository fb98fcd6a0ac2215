/*
 * Closes the single-image zoom dialog that ZoomImageClickListener opens when its centre button is
 * clicked.
 */
package com.pellevel.tools;

import android.app.Dialog;
import android.view.View;

class ZoomDismissListener implements View.OnClickListener
{
	final ZoomImageClickListener owner;
	private final Dialog dialog;
	
	ZoomDismissListener(ZoomImageClickListener owner, Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
