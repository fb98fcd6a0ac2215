package com.pellevel.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellevel.activity.Main;

class PayWebViewClient extends WebViewClient
{
	public void onPageFinished(WebView view, String url)
	{
        System.out.println(url);
        // When a page with this prefix finishes, the injected script reads the href of the first
        // go element, appends each postfield's name=value pair ('?' before the first, '&' before
        // the rest) and opens the result in the same window.
        if(url.startsWith("https://service.allinpay.com/gateway/pay/ebank?callId=pay&payType=10&bankId="))
        {
            System.out.println("javascript:{var go = document.getElementsByTagName('go')[0].attributes;var href = go.getNamedItem('href').nodeValue;var arr = document.getElementsByTagName('postfield');for(var i=0;i<arr.length;i++){   var v = arr[i].attributes.getNamedItem('name').nodeValue+'='+arr[i].attributes.getNamedItem('value').nodeValue;   if(i==0){      href = href + '?' + v;   }else{      href = href + '&' + v;   }}window.open(href,'_self');}");
            view.loadUrl("javascript:{var go = document.getElementsByTagName('go')[0].attributes;var href = go.getNamedItem('href').nodeValue;var arr = document.getElementsByTagName('postfield');for(var i=0;i<arr.length;i++){   var v = arr[i].attributes.getNamedItem('name').nodeValue+'='+arr[i].attributes.getNamedItem('value').nodeValue;   if(i==0){      href = href + '?' + v;   }else{      href = href + '&' + v;   }}window.open(href,'_self');}");
        }
		super.onPageFinished(view, url);
	}
	
	/**
	 * Empty override, so the superclass's onPageStarted is not called.
	 */
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{

	}
	
	public boolean shouldOverrideUrlLoading(final WebView view, String url)
	{
        System.out.println("should:" + url);
        if(!url.startsWith("app"))
        {
            if(url.startsWith("https://wap.cebbank.com/pwap/WapPayPre.do"))
            {

                // For this pre-payment page the HTML is fetched off the UI thread through
                // ConnManager.getJsonDataPost. Root-relative href and src links and every form
                // action are made absolute on the bank's host, and onPostExecute loads the result
                // on the UI thread.
                new AsyncTask<String, Integer, String>() {
                    protected String doInBackground(String... params) {
                        String html = ConnManager.getJsonDataPost(params[0]);
                        html = html.replaceAll("href=\"/", "href=\"https://wap.cebbank.com/");
                        html = html.replaceAll("src=\"/", "src=\"https://wap.cebbank.com/");
                        html = html.replaceAll("action=\"", "action=\"https://wap.cebbank.com/pwap/");
                        System.out.println(html);
                        return html;
                    }

                    protected void onPostExecute(String html) {
                        // With a null base URL, links only work if they were made absolute above.
                        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    }
                }.execute(url);
            }
            else
            {
		        view.loadUrl(url);
			}
        }
        else
        {
			if(url.startsWith("app://request"))
			{
            	try
				{
    				String href = url.substring(url.indexOf("href=") + 5);
    				System.out.println("href:" + href + "----------------->");

                    Intent intent = new Intent();
                    intent.setClass(XMLReader.main, Main.class);
                    intent.putExtra("href", href);
                    XMLReader.redirect(XMLReader.main, intent);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) 
	{
		handler.cancel();
	}
}
