/*
 * Cancel button of the call confirmation that TelNumberPickListener opens after a number is
 * picked; cancelling places no call.
 */
package com.pellevel.tools;

import android.content.DialogInterface;

class PickedTelCancelListener implements DialogInterface.OnClickListener {
    final TelNumberPickListener outer;

    PickedTelCancelListener(TelNumberPickListener outer) {
        this.outer = outer;
    }

    /**
     * Closes the dialog without placing the call.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
