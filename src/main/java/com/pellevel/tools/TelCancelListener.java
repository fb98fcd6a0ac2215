/*
 * Cancels the dialog when its button is pressed; it does nothing else.
 */
package com.pellevel.tools;

import android.content.DialogInterface;

class TelCancelListener implements DialogInterface.OnClickListener {
    TelCancelListener() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
