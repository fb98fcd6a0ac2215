/*
 * Starts a call to the given tel: uri with ACTION_CALL when its dialog button is pressed, dialing
 * directly instead of opening the dialer.
 */
package com.pellevel.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class TelCallListener implements DialogInterface.OnClickListener {
    private final Uri uri;

    TelCallListener(Uri uri) {
        this.uri=uri;
    }

    public void onClick(DialogInterface dialog, int which) {
        XMLReader.main.startActivity(new Intent("android.intent.action.CALL", uri));
    }
}
