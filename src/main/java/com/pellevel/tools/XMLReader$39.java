package com.pellevel.tools;

import android.content.DialogInterface;

class XMLReader$39 implements DialogInterface.OnClickListener {
    XMLReader$39() {
    }

    /**
     * Cancels the dialog; this choice triggers nothing else.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
