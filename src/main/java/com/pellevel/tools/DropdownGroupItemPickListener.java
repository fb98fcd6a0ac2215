/*
 * Records which item the user highlights in the item list opened by DropdownGroupConfirmListener.
 * which indexes the same list the dialog shows, and each tap overwrites itemname in the shared
 * tag, so the last tap before confirming wins.
 */
package com.pellevel.tools;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.List;

class DropdownGroupItemPickListener implements DialogInterface.OnClickListener {
    private final List list;
    private final HashMap tag;
    final DropdownGroupConfirmListener outer;

    DropdownGroupItemPickListener(DropdownGroupConfirmListener outer, List list, HashMap tag) {
        this.outer = outer;
        this.list = list;
        this.tag = tag;
    }

    /**
     * Records the highlighted second-level item as itemname. No variable or request changes until
     * confirmation.
     */
    public void onClick(DialogInterface dialog, int which) {
        String item = (String)this.list.get(which);
        this.tag.put("itemname", item);
    }
}
