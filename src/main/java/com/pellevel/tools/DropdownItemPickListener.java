/*
 * Records each tapped item name as "itemname" in the tag map. DropdownItemConfirmListener applies
 * it only when the confirm button is pressed, so taps alone change nothing outside the map.
 */
package com.pellevel.tools;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.List;

class DropdownItemPickListener implements DialogInterface.OnClickListener {
    private final List list;
    private final HashMap tag;
    final DropdownClickListener outer;

    DropdownItemPickListener(DropdownClickListener outer, List list, HashMap tag) {
        this.outer = outer;
        this.list = list;
        this.tag = tag;
    }

    public void onClick(DialogInterface dialog, int which) {
        String item = (String)this.list.get(which);
        this.tag.put("itemname", item);
    }
}
