/*
 * Watches a parent dropdown's text and treats each new text as the chosen item name. It records
 * the name as "itemname" and refills every child button registered in Main.hasParentdropdown with
 * the items for that choice. It also refreshes any TextViews bound to this id in Main.viewVar. A
 * refilled child takes its first item as default and stores that item's real value in Main.var, so
 * it holds a value without being opened.
 */
package com.pellevel.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.pellevel.activity.Main;

import java.util.HashMap;
import java.util.List;

class ParentDropdownWatcher implements TextWatcher {

    private final String id;
    private final HashMap tag;

    ParentDropdownWatcher(String id, HashMap tag) {
        this.id = id;
        this.tag = tag;
    }

    public void afterTextChanged(Editable s) {
        List<Button> childbuttons = ((Main) XMLReader.main).hasParentdropdown.get(this.id);
        //触发更新找到子元素
        String changrItem = s.toString();
        this.tag.put("itemname", changrItem);
        if (childbuttons != null) {
            for (Button b : childbuttons) {
                // The lookup is name, then real value through this id's allDropItem, then item
                // list through groupAndItem. For example, "North" gives "7", which gives
                // ["A","B"], so the child shows "A".
                List<String> item = ((Main) XMLReader.main).groupAndItem.get(((Main) XMLReader.main).allDropItem.get(this.id).get(changrItem));
                if (item == null || item.size() <= 0) {
                    // With no items, the child shows a placeholder and cannot be clicked until a
                    // later change gives it items.
                    b.setText("------");
                    b.setClickable(false);
                } else {
                    // dropdownselect is keyed by the default item's real value, looked up in the
                    // child's allDropItem map.
                    String itemdefault = item.get(0);
                    ((HashMap) b.getTag()).put("text", itemdefault);
                    b.setText(itemdefault);
                    ((Main) XMLReader.main).dropdownselect.put(((Main) XMLReader.main).allDropItem.get(((HashMap) b.getTag()).get("id")).get(itemdefault), itemdefault);
                    ((HashMap) b.getTag()).put("item", item);//就是子孩子的itemvalue
                    String childId = (String) ((HashMap) b.getTag()).get("id");
                    ((Main) XMLReader.main).var.put(childId, ((Main) XMLReader.main).allDropItem.get(childId).get(itemdefault));
                    b.setClickable(true);
                }
            }
        }


        //下拉修改的时候如果有viewVar的变量赋值进去
        if (((Main) XMLReader.main).viewVar.get(this.id) != null) {
            List<TextView> textList = ((Main) XMLReader.main).viewVar.get(this.id);
            for (TextView tv : textList) {
                // The view shows linkmap's display text for the real value, and falls back to the
                // real value itself when that text is missing or empty.
                String realValue = ((Main) XMLReader.main).allDropItem.get(this.id).get(changrItem);
                String showValue = ((Main) XMLReader.main).linkmap.get(realValue);
                if (showValue != null && !"".equals(showValue)) {
                    tv.setText(showValue);
                } else {
                    tv.setText(realValue);
                }
            }
        }

    }

    /**
     * Only afterTextChanged reacts; TextWatcher requires this callback and onTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
