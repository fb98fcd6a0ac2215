/*
 * Click listener that does nothing, attached to the zoom dialog's right button.
 */
package com.pellevel.tools;

import android.view.View;

class ZoomImageNoopListener2 implements View.OnClickListener
{
	final ZoomImageClickListener owner;
	
	ZoomImageNoopListener2(ZoomImageClickListener owner)
	{
		this.owner = owner;
	}
	
    public void onClick(View v)
    {
        // no-op

    }
}
