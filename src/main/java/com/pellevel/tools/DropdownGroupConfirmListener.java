/*
 * Handles the confirm button of the group dialog in the two-level dropdown. It stores the group's
 * real value, taken from Main.groupitem for this id, in Main.var. It then opens a second dialog
 * listing that value's items from Main.groupAndItem. Picks in that dialog go to
 * DropdownGroupItemPickListener, and its confirm goes to DropdownGroupItemConfirmListener.
 */
package com.pellevel.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.pellevel.activity.Main;

import java.util.HashMap;
import java.util.List;

class DropdownGroupConfirmListener implements DialogInterface.OnClickListener {

    private final Button button;
    private final String id;
    private final String title;
    private final HashMap tag;

    DropdownGroupConfirmListener(DropdownClickListener outer, Button button, String id, String title, HashMap tag) {
        this.button = button;
        this.id = id;
        this.title = title;
        this.tag = tag;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The group name is read from the button's tag; a null or empty name means no group was
        // tapped, so var keeps its earlier value.
        String groupname = (String)((HashMap) this.button.getTag()).get("groupname");
        if(groupname != null && !"".equals(groupname)){
            //获取选择的实际值
            String value = ((Main) XMLReader.main).groupitem.get(this.id).get(groupname);
            //存在变量中
            ((Main) XMLReader.main).var.put(this.id, value);
        }
        dialog.dismiss();
        // The first dialog is dismissed before the second opens. If the group maps to no list, or
        // to an empty one, no second dialog appears.
        List list = ((Main) XMLReader.main).groupAndItem.get(((Main) XMLReader.main).groupitem.get(this.id).get(groupname));
        if(list != null && list.size() > 0){
            // An item picked from an earlier group is not this list's pick.
            this.tag.remove("itemname");
            new AlertDialog.Builder(XMLReader.main).setTitle(this.title).setSingleChoiceItems((CharSequence[]) list.toArray(new String[list.size()]), -1, new DropdownGroupItemPickListener(this, list, this.tag)).setPositiveButton("确定", new DropdownGroupItemConfirmListener(this, this.button, this.id)).show();
        }
    }
}
