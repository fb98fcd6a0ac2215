/*
 * Applies a confirmed dropdown item. It maps the picked name to its real value through
 * Main.allDropItem, stores that value in Main.var, and fires any request registered for this id in
 * Main.dropdownreques. Last, it shows the name on the button.
 */
package com.pellevel.tools;

import android.content.DialogInterface;
import android.widget.Button;

import com.pellevel.activity.Main;

import java.util.HashMap;

class DropdownItemConfirmListener implements DialogInterface.OnClickListener {
    private final Button button;
    private final String id;

    DropdownItemConfirmListener(DropdownClickListener outer, Button button, String id) {
        this.button = button;
        this.id = id;
    }

    public void onClick(DialogInterface dialog, int which) {
        String text = (String)((HashMap) this.button.getTag()).get("itemname");
        //获取选择的实际值
        String value = ((Main) XMLReader.main).allDropItem.get(this.id).get(text);

        // A missing or empty value leaves the earlier var entry untouched.
        if(value != null && !"".equals(value)){
            //存在变量中
            ((Main) XMLReader.main).var.put(this.id, value);
        }

        Object actionStr = ((Main) XMLReader.main).dropdownreques.get(this.id);
        if(actionStr != null){
            HashMap actionmap = (HashMap)actionStr;
            XMLReader.handleRequest((String)actionmap.get("href"), (String)actionmap.get("action"), (String)actionmap.get("target"));
        }
        ((HashMap) this.button.getTag()).put("text", text);
        if (text != null) {
            this.button.setText(text);
        }
        dialog.dismiss();
    }
}
