package com.pellevel.tools;

import android.content.DialogInterface;

class XMLReader$37$2 implements DialogInterface.OnClickListener {
    final XMLReader$37 outer;

    XMLReader$37$2(XMLReader$37 outer) {
        this.outer = outer;
    }

    /**
     * Closes the dialog without placing the call.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
