/*
 * Confirms a dropdown choice from an alert dialog by showing the chosen item's label on the
 * layout, saving its value in shared preferences, then closing the dialog.
 */
package com.pellevel.tools;

import android.content.DialogInterface;

import com.pellevel.layout.AlertLinearLayout;

import java.util.ArrayList;

class DropdownConfirmListener implements DialogInterface.OnClickListener
{
	private final AlertLinearLayout layout;
	
	DropdownConfirmListener(AlertLinearLayout layout)
	{
		this.layout = layout;
	}
	
	@Override
    public void onClick(DialogInterface dlg, int which)
    {
        layout.setRightText((String)((ArrayList)layout.getContentList().get(layout.getChoosed())).get(0));
        // Each content entry is a list whose index 0 is the shown label and index 1 the saved
        // value; the key is the dropdown's id in the "script" preferences, and commit() writes it
        // synchronously.
        XMLReader.main.getSharedPreferences("script", 0).edit().putString(layout.getDropId(), (String)((ArrayList)layout.getContentList().get(layout.getChoosed())).get(1)).commit();
        System.out.println(layout.getDropId() + "," + XMLReader.main.getSharedPreferences("script", 0).getString("user.citycode", "10"));
        dlg.dismiss();
    }
}
