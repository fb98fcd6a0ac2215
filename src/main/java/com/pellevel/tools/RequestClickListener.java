/*
 * On click, passes the stored request's href, action and target to XMLReader.handleRequest; with a
 * null request the click does nothing.
 */
package com.pellevel.tools;

import android.view.View;

import java.util.HashMap;

public class RequestClickListener implements View.OnClickListener
{
	private final HashMap request;
	
	public RequestClickListener(HashMap request)
	{
		this.request = request;
	}
	
	public void onClick(View v)
	{
		if(request != null)
		{
			XMLReader.handleRequest((String)request.get("href"), (String)request.get("action"), (String)request.get("target"));
		}
	}
}
