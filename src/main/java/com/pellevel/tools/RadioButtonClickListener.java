/*
 * Records a radio button choice in Main's var map. A checked button with an id stores its value
 * under that id and unchecks the other buttons that Main's radiobox map holds for the same id. A
 * button without an id stores its value under parentId, with no unchecking.
 */
package com.pellevel.tools;

import android.view.View;
import android.widget.RadioButton;

import com.pellevel.activity.Main;

import java.util.List;

class RadioButtonClickListener implements View.OnClickListener
{
    private final String    id;
    private final String    value;
    private final String    parentId;

	RadioButtonClickListener(String id, String value, String parentId)
	{
		this.id = id;
		this.value = value;
		this.parentId = parentId;
	}

	public void onClick(View v)
	{
        RadioButton rb = (RadioButton)v;
        if(rb.isChecked())
        {
            if(id != null)
            {
                ((Main)XMLReader.main).var.put(id, value);
                List<RadioButton> children = ((Main)XMLReader.main).radiobox.get(id);
                if(children != null)
                {
                    if(children.size() > 0)
                    {
                        for(int i=0;i<children.size();i++)
                        {
                            // Compares by reference, so only the clicked button stays checked;
                            // clicking a button that ends up unchecked changes nothing.
                            if(children.get(i) != rb)
                            {
                                children.get(i).setChecked(false);
                            }
                        }
                    }
                }
            }
            else
            {
                ((Main)XMLReader.main).var.put(parentId, value);
            }
        }
    }
}
