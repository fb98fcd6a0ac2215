package com.pellevel.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellevel.activity.Main;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Sends the request stored in the clicked view's HashMap tag, adding the values of the enclosing
 * form's fields.
 */
class ButtonRequestClickListener implements View.OnClickListener
{

	public void onClick(View v)
	{
		HashMap map = (HashMap)v.getTag();
		ViewGroup parent = (ViewGroup)v.getParent();
		// The confirm alert only appears when the confirm map has an "ok" entry. The request below
		// is sent either way.
		if(map.get("confirm") != null)
		{
			HashMap m = (HashMap)map.get("confirm");
			if(m.get("ok") != null)
			{
				AlertTools.showConfirmAlert(v.getContext(), (String)m.get("caption"), (String)m.get("text"));
			}
		}
		String href = (String)map.get("href");
		// A null or empty href, or one that is not http or https, sends nothing.
		if(href != null && href.length() > 0)
		{
			if(!href.startsWith("http"))
			{
				if(href.startsWith("tel:") || href.startsWith("sms:") || "__back__".equals(href))
				{
					href = null;
				}
				else
				{
					href = null;
				}
				return;
			}
			// Climbs parents until one is tagged form="true". Every ancestor up to it must carry a
			// HashMap tag.
			while(true)
			{
				if(!"true".equals((String)((HashMap)parent.getTag()).get("form")))
				{
					parent = (ViewGroup)parent.getParent();
				}
				else
				{
					break;
				}
			}
			// Only direct children of the form are read. Inputs add "&name=" plus the trimmed text,
			// URL-encoded, and dropdowns add "&name=" plus the value chosen in dropdownselect.
			for(int i=0;i<parent.getChildCount();i++)
			{
				View child = parent.getChildAt(i);
				HashMap m = (HashMap)child.getTag();
				System.out.println(i + "-------");
				if("true".equals((String)((HashMap)child.getTag()).get("input")))
				{
					
					EditText et = (EditText)m.get("edittext");
					String text = URLEncoder.encode(et.getText().toString().trim());
					href += "&" + m.get("name") + "=" + text;
				}
				if(((HashMap)child.getTag()).get("dropdown") != null)
				{
					String name = (String)((HashMap)child.getTag()).get("name");
					String select = ((Main)XMLReader.main).dropdownselect.get(name);
					href += "&" + name + "=" + select;
				}
			}
			XMLReader.handleRequest(href, (String)map.get("action"), null);
		}
	}

}
