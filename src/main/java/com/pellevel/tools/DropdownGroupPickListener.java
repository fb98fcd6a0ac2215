/*
 * Records the tapped group name under "groupname" in the tag map. Nothing is applied until the
 * confirm button, handled by DropdownGroupConfirmListener, reads it back.
 */
package com.pellevel.tools;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.List;

class DropdownGroupPickListener implements DialogInterface.OnClickListener {

    private final HashMap tag;
    private final List droupdowngroup;
    final DropdownClickListener outer;

    DropdownGroupPickListener(DropdownClickListener outer, List list, HashMap tag) {
        this.outer = outer;
        this.droupdowngroup = list;
        this.tag = tag;
    }

    public void onClick(DialogInterface dialog, int which) {
        String group = (String)this.droupdowngroup.get(which);
        this.tag.put("groupname", group);
    }
}
