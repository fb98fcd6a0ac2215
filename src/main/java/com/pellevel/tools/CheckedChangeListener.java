/*
 * Keeps the selection of a group of checkboxes in Main's var map under the group id, as a
 * pipe-separated list of the "value" entry from each checked box's tag map.
 */
package com.pellevel.tools;

import android.widget.CompoundButton;

import com.pellevel.activity.Main;

import java.util.HashMap;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final String id;
		
		CheckedChangeListener(String _id){
			id=_id;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			HashMap tag = (HashMap)buttonView.getTag();
			String attributeValue = (String) tag.get("value");
			String var = ((Main) (XMLReader.main)).var.get(id);
			if(isChecked){
				var = var==null ? attributeValue : var+"|"+attributeValue;
			}else{
				if(var.contains(attributeValue)){
					// Padding with pipes makes only whole entries match: removing "b" from "a|b|c"
					// gives "|a|c|", then "a|c"; removing the only entry leaves an empty string,
					// which is stored as null.
					var = ("|"+var+"|").replace("|"+attributeValue+"|", "|").replaceAll("^\\||\\|$", "");
					if("".equals(var)){
						var = null;
					}
				}
			}
			((Main) (XMLReader.main)).var.put(id, var);
		}
	}
