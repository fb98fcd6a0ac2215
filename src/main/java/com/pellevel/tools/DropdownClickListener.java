/*
 * Builds the choice dialog for a dropdown button. Without groups, it lists the item names stored
 * under "item" in the clicked view's tag and checks the current choice. DropdownItemPickListener
 * records each tap as "itemname", and DropdownItemConfirmListener applies the choice. With groups,
 * it lists the groups instead: DropdownGroupPickListener records "groupname", and
 * DropdownGroupConfirmListener opens the second-level list. Pick and confirm listeners pass the
 * choice through tag maps, not through return values.
 */
package com.pellevel.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.pellevel.activity.Main;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//选择drop的时候
class DropdownClickListener implements View.OnClickListener {
    private final Button button;
    private final List droupdowngroup;
    private final HashMap tag;
    private final String id;
    private final String title;
    // false: nothing chosen yet, the item list opens with no item checked
    boolean preselect = true;

    DropdownClickListener(Button button, List droupdowngroup, String title, HashMap tag, String id) {
        this.button = button;
        this.droupdowngroup = droupdowngroup;
        this.title = title;
        this.tag = tag;
        this.id = id;
    }


    //触发选择Item的事件
    public void onClick(View v) {
        Dialog dialog = createDialog(v);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Returns null when there are no groups and the view's tag has no "item" list, so onClick then
     * shows nothing.
     */
    Dialog createDialog(View v) {
        this.button.getText().toString();
        if (this.droupdowngroup == null || this.droupdowngroup.size() <= 0) {
            List item = (List) ((HashMap) v.getTag()).get("item");
            if (item != null) {
                // Seeds "itemname" with the shown text, so confirming without a tap keeps the
                // current choice unless the first item is preselected below.
                this.tag.put("itemname", this.button.getText().toString());
                // XMLReader.text is matched by exact name against the current list; -1 means it is
                // not in this list.
                int selectitem = item.indexOf(XMLReader.text);

                //适应两级联动
                //设置一个存下来的itemname  如果在当前联动中的话
                if (selectitem == -1) {
                    //为了复位的时候能找到当时的
                    String iddownvalue = ((Main) XMLReader.main).var.get(this.id);
                    String olditem = "";
                    // allDropItem maps item name to real value for this id. For example, if var
                    // holds "7" and the entry "North"→"7" is in the list, olditem becomes "North".
                    // If several names match, the last one wins.
                    for (Map.Entry<String, String> e : ((Main) XMLReader.main).allDropItem.get(this.id).entrySet()) {
                        if (e.getValue() != null && e.getValue().equals(iddownvalue) && item.contains(e.getKey())) {
                            olditem = e.getKey();
                        }
                    }
                    // With no match, selectitem stays -1 and the first item is checked below (none without preselect).
                    selectitem = item.indexOf(olditem);
                }
                // The first item shows checked, so a confirm without a tap applies it.
                if (selectitem == -1 && this.preselect && item.size() > 0) {
                    this.tag.put("itemname", item.get(0));
                }

                // Checked index: the match if one was found, else 0 with preselect, else -1 with
                // nothing checked. For example, no match with preselect set checks the first item.
                return new AlertDialog.Builder(XMLReader.main).setTitle(this.title).setSingleChoiceItems((CharSequence[]) item.toArray(new String[item.size()]), selectitem==-1?(this.preselect?0:-1):selectitem, new DropdownItemPickListener(this, item, this.tag)).setPositiveButton("确定", new DropdownItemConfirmListener(this, this.button, this.id)).create();
            }
            // Reached only when there are no groups and the view's tag holds no item list.
            return null;
        }
        //如果是有分组的情况下
        return new AlertDialog.Builder(XMLReader.main).setTitle(this.title).setSingleChoiceItems((CharSequence[]) this.droupdowngroup.toArray(new String[this.droupdowngroup.size()]), -1, new DropdownGroupPickListener(this, this.droupdowngroup, this.tag)).setPositiveButton("确定", new DropdownGroupConfirmListener(this, this.button, this.id, this.title, this.tag)).create();
    }
}
