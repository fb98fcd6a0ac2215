/*
 * Dialog button listener that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.pellevel.tools;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	@Override
    public void onClick(DialogInterface dlg, int which)
    {
        dlg.dismiss();
    }
}
