/*
 * Downloads the page named by an intent's href extra on a background thread and routes it one of
 * three ways. An alert response is parsed into XMLReader's static alert, script and request
 * fields. A map page, when map support is off, opens an external viewer at the page's coordinates.
 * Any other page goes back to Main as raw bytes inside the intent. Outcomes are reported as
 * messages on the handler of XMLReader.main, with 1000 for any exception.
 */
package com.pellevel.tools;

import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import com.pellevel.activity.Main;
import com.pellevel.dev.DevConst;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;

class StreamLoaderThread extends Thread {
		private final Intent intent;
		
		StreamLoaderThread(Intent intent) {
			this.intent=intent;
		}

		public void run() {
			
			try {
				String href = intent.getStringExtra("href");
				System.out.println(System.currentTimeMillis()+"-----------");
				InputStream stream = ((HttpURLConnection)ConnManager.getConn(href)).getInputStream();
				System.out.println(System.currentTimeMillis()+"-----------");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				System.out.println("time2:"+System.currentTimeMillis());
				String small=null;
				// The first chunk read also yields a 50-byte prefix, which is used only to look
				// for an alert tag without decoding the whole body.
				while ((len = stream.read(buffer)) != -1) {
					if(small==null){
						small=new String(buffer,0,50);
					}
					bos.write(buffer, 0, len);
				}
				System.out.println("time2:"+System.currentTimeMillis());
				if(small!=null && small.contains("<alert")){
					// Clearing href and action first means that an alert response with no request
					// element leaves no request pending.
					XMLReader.href=XMLReader.action=null;
					XmlPullParser pullParser=Xml.newPullParser();
					pullParser.setInput(new ByteArrayInputStream(bos.toByteArray()), "utf-8");
					int eventType = pullParser.getEventType();
					// Only start tags are examined, so a later element of the same name overwrites
					// the statics set by an earlier one.
					while (eventType!=XmlPullParser.END_DOCUMENT) {
						switch(eventType){
						case XmlPullParser.START_TAG:
							if("alert".equals(pullParser.getName())){
								XMLReader.hasalert=true;
								XMLReader.caption=pullParser.getAttributeValue(pullParser.getNamespace(), "caption");
								XMLReader.text=pullParser.getAttributeValue(pullParser.getNamespace(), "text");
								XMLReader.ok=pullParser.getAttributeValue(pullParser.getNamespace(), "ok");
								XMLReader.cancel=pullParser.getAttributeValue(pullParser.getNamespace(), "cancel");
							}
							if("script".equals(pullParser.getName())){
								XMLReader.initScript(XMLReader.main, null, null,pullParser);
							}
							if("request".equals(pullParser.getName())){
								XMLReader.href=pullParser.getAttributeValue(XMLReader.pullParser.getNamespace(), "href");
								XMLReader.action=pullParser.getAttributeValue(XMLReader.pullParser.getNamespace(), "action");
							}
							
							break;
						}
						eventType=pullParser.next();
					}
					// Message 101 is sent only when the current activity is a Main.
					if(XMLReader.main instanceof Main){
						((Main) (XMLReader.main)).handler.sendEmptyMessage(101);
					}
					return;
				}
				// The intent is aimed at Main before branching, so in the plain-page branch it is
				// handed back to Main.
				intent.setClass(XMLReader.main, Main.class);
				// without map support, open the location in an external map viewer
				if (new String(bos.toByteArray(),"UTF-8").contains("<map") && !DevConst.HAS_MAP){
					XmlPullParser pullParser=Xml.newPullParser();
					pullParser.setInput(new ByteArrayInputStream(bos.toByteArray()), "utf-8");
					int eventType = pullParser.next();
					// The coordinates of the last map element win; with no map element the query
					// uses 0,0.
					String lat="0";
					String lng="0";
					while (eventType!=XmlPullParser.END_DOCUMENT) {
						switch(eventType){
						case XmlPullParser.START_TAG:
							if("map".equals(pullParser.getName())){
								lat=pullParser.getAttributeValue(pullParser.getNamespace(), "lat");
								lng=pullParser.getAttributeValue(pullParser.getNamespace(), "lng");
							}
							break;
						}
						eventType=pullParser.next();
					}
					// The coordinates go into a map query as q=lat,lng and are opened with
					// ACTION_VIEW, and message 109 follows.
					Intent intent2=new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://ditu.google.cn/maps?q="+lat+","+lng));
					intent2.addFlags(0);
					XMLReader.main.startActivity(intent2);
					((Main) (XMLReader.main)).handler.sendEmptyMessage(109);
				}else{
				// The full body is attached as the streambyte extra, and the intent is set as
				// Main's intent before message 103 is sent.
				intent.putExtra("streambyte", bos.toByteArray());
				if(XMLReader.main instanceof Main){
					((Main) (XMLReader.main)).setIntent(intent);
					((Main) (XMLReader.main)).handler.sendEmptyMessage(103);
				}
				}
				stream.close();
				bos.close();
			} catch (Exception e) {
				// Any failure, including a failed fetch or unparseable XML, prints the stack trace
				// and then sends message 1000.
				e.printStackTrace();
				((Main) (XMLReader.main)).handler.sendEmptyMessage(1000);
			}
		
	}
}
