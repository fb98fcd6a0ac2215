package com.pellevel.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class XMLReader$37$1 implements DialogInterface.OnClickListener {
    private final Uri uri;
    final XMLReader$37 outer;

    XMLReader$37$1(XMLReader$37 outer, Uri uri) {
        this.outer = outer;
        this.uri = uri;
    }

    /**
     * Places the call directly with ACTION_CALL on the tel: uri chosen in XMLReader$37.
     */
    public void onClick(DialogInterface dialog, int which) {
        XMLReader.main.startActivity(new Intent("android.intent.action.CALL", this.uri));
    }
}
