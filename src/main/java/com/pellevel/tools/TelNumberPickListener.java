/*
 * Turns the tapped number from the list into a tel: uri and closes the list. It then asks for
 * confirmation in a second dialog, whose confirm places the call through PickedTelCallListener.
 */
package com.pellevel.tools;

import android.content.DialogInterface;
import android.net.Uri;

class TelNumberPickListener implements DialogInterface.OnClickListener {
    private final String[] items;

    TelNumberPickListener(String[] items) {
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        String num = this.items[which];
        Uri uri = Uri.parse("tel:" + num);
        dialog.dismiss();
        AlertTools.showConfirmAlert2(XMLReader.main, "提示", "确认拨打" + num + "吗？", new PickedTelCallListener(this, uri), new PickedTelCancelListener(this));
    }
}
