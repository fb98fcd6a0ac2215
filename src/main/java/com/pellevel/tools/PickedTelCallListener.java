package com.pellevel.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PickedTelCallListener implements DialogInterface.OnClickListener {
    private final Uri uri;
    final TelNumberPickListener outer;

    PickedTelCallListener(TelNumberPickListener outer, Uri uri) {
        this.outer = outer;
        this.uri = uri;
    }

    /**
     * Places the call directly with ACTION_CALL on the tel: uri chosen in TelNumberPickListener.
     */
    public void onClick(DialogInterface dialog, int which) {
        XMLReader.main.startActivity(new Intent("android.intent.action.CALL", this.uri));
    }
}
