/*
 * Handles the positive button of the item dialog that DropdownGroupConfirmListener opens after a
 * group is confirmed. It reads groupname and itemname from the button's tag map and maps them to a
 * real value through allDropItem, which it stores in Main.var under the dropdown id. It then fires
 * any request registered for that id in dropdownreques and writes the item label into the tag's
 * text and onto the button.
 */
package com.pellevel.tools;

import android.content.DialogInterface;
import android.widget.Button;

import com.pellevel.activity.Main;

import java.util.HashMap;

class DropdownGroupItemConfirmListener implements DialogInterface.OnClickListener {
    private final Button button;
    private final String id;
    final DropdownGroupConfirmListener outer;

    DropdownGroupItemConfirmListener(DropdownGroupConfirmListener outer, Button button, String id) {
        this.outer = outer;
        this.button = button;
        this.id = id;
    }

    /**
     * Confirms the second-level list. var changes only when itemname is non-empty.
     */
    public void onClick(DialogInterface dialog, int which) {
        String text = (String)((HashMap) this.button.getTag()).get("itemname");
        // The real value is keyed by the group label and item label joined with no separator, e.g.
        // groupname "A" and itemname "1" look up "A1".
        if(text != null && !"".equals(text)){
            //获取选择的实际值
            String value = ((Main) XMLReader.main).allDropItem.get(this.id).get(((HashMap) this.button.getTag()).get("groupname") + text);
            //存在变量中
            ((Main) XMLReader.main).var.put(this.id, value);
        }

        // The registered dropdown request runs even if nothing was picked. text is then
        // overwritten, possibly with null.
        Object actionStr = ((Main) XMLReader.main).dropdownreques.get(this.id);
        if(actionStr != null){
            HashMap actionmap = (HashMap)actionStr;
            XMLReader.handleRequest((String)actionmap.get("href"), (String)actionmap.get("action"), (String)actionmap.get("target"));
        }
        ((HashMap) this.button.getTag()).put("text", text);
        // A null text leaves the button's previous label showing, even though the tag's text is
        // already null.
        if (text != null) {
            this.button.setText(text);
        }
        dialog.dismiss();
    }
}
