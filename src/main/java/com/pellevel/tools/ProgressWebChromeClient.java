/*
 * Shows a loading label in a text view while a WebView page loads, then switches to the given text
 * once progress reaches 100.
 */
package com.pellevel.tools;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

class ProgressWebChromeClient extends WebChromeClient
{
    private final TextView  textView;
    private final String    text;

	ProgressWebChromeClient(TextView textView, String text)
	{
		this.textView = textView;
		this.text = text;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		if(newProgress == 100)
		{
			textView.setText(text);
		}
		else
		{
			textView.setText("加载中...");
		}
	}
}
