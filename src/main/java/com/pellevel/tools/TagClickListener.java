/*
 * Handles taps on views whose tag map carries request attributes. A tap first requires any
 * checkbox found in the tagged container under a fixed id to be checked; otherwise a toast is
 * shown and nothing else happens. The tap then takes one of three routes. With a redirect
 * attribute, a worker thread fetches href, collects keys, tokens and order data from the XML
 * reply, extends the redirect URL with them and loads that page into Main. With a confirm map, a
 * dialog asks first. Otherwise XMLReader.handleRequest runs at once. Results reach the UI through
 * handler messages and XMLReader's static fields.
 */
package com.pellevel.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.pellevel.activity.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

class TagClickListener implements View.OnClickListener {
		private final Handler handler;
		private final Context context;
		
		TagClickListener(Handler h,Context c) {
			 handler = h;
			 context=c;
		}
		
		public void onClick(View view) {
			// The tag is a HashMap holding string attributes, the container view under
			// "ViewGroup_key" and an optional confirm map.
			HashMap maps = (HashMap) view.getTag();
			final String href = (String) maps.get("href");
			final String action = (String) maps.get("action");
			final String target = (String) maps.get("target");
			maps.get("security");
			
			final String requestId=(String)maps.get("id");
			// The checkbox is looked up by a fixed resource id inside the container; when the
			// container has no such view, the check is skipped.
			CheckBox checkBox=(CheckBox)((View)maps.get("ViewGroup_key")).findViewById(2131034120);
			if(checkBox!=null && !checkBox.isChecked()){
				String text = (String)checkBox.getText();
				// An unchecked box blocks the request and shows a toast that includes the box's
				// text.
				Toast.makeText(XMLReader.main, "请勾选："+text, Toast.LENGTH_SHORT).show();
				return;
			}
			final HashMap confirm = (HashMap) maps.get("confirm");
			// action and target go into the intent now; href is added only after the redirect URL
			// has been built.
			final Intent intent = new Intent();
			intent.putExtra("action", action);
			intent.putExtra("target", target);
			final String redirect = (String) maps.get("redirect");
			// A non-empty redirect takes priority over confirm, so no dialog is shown on this
			// route.
			if (redirect != null && !"".equals(redirect)) {
				// Message 100 goes to the handler passed to the constructor; later results go to
				// Main's handler instead.
				handler.sendEmptyMessage(100);
				new Thread() {
					public void run() {
						String redirect1 = redirect.trim();
						try {
							// href is expanded by handleExpression and then handleURL; a result of
							// "erro" skips all network work, and the thread ends without any
							// message.
							String handleExpression = XMLReader.handleExpression(href, null);
							String handleURL = XMLReader.handleURL(context, handleExpression);
							if(!"erro".equals(handleURL)){
								URLConnection connection=ConnManager.getConn(handleURL);
								// The "script" preferences hold the stored key material and the
								// user token across requests.
								SharedPreferences preferences = XMLReader.main.getSharedPreferences("script", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = preferences.edit();
								connection.setConnectTimeout(30000);
								InputStream is = connection.getInputStream();
								XmlPullParser pullParser = Xml.newPullParser();
								pullParser.setInput(is, "utf-8");
								int eventType = pullParser.getEventType(); 
								String messageId=null;
								String messageInfo=null;
								String key=null;
								String clientId=null;
								String cerKey=null;
								String signature=null;
								String userToken=null;
								String paurl=null;
								String orderId=null;
								String transSeq=null;
								// This local flag reflects only the current response, unlike
								// XMLReader.hasalert, which can keep a value from earlier.
								boolean hasalert=false;
								
								// Each recognised element's text is captured; mobileNo is read and
								// discarded, and key is also copied to XMLReader.key so that later
								// signing steps can use it.
								while(eventType!=XmlPullParser.END_DOCUMENT){
									switch(eventType){
									case XmlPullParser.START_TAG:
										String tagName = pullParser.getName();
										if("mobileNo".equals(tagName)){
											pullParser.nextText();
										}else if("cerKey".equals(tagName)){
											cerKey = pullParser.nextText();
										}else if("messageId".equals(tagName)){
											messageId = pullParser.nextText();
										}else if("messageInfo".equals(tagName)){
											messageInfo = pullParser.nextText();
										}else if("key".equals(tagName)){
											key = pullParser.nextText();
											XMLReader.key=key;
										}else if("clientId".equals(tagName)){
											clientId = pullParser.nextText(); 
										}else if("orderId".equals(tagName)){
											orderId = pullParser.nextText();
										}else if("user.ukey".equals(tagName)){
											XMLReader.uukey = pullParser.nextText();
											// without a key from the response, decrypt it from the stored one
											if(XMLReader.key==null || "".equals(XMLReader.key)){
												String keykey = preferences.getString("keykey", "");
												// The stored key is used only when no key element
												// came earlier in the document, so element order
												// decides which source supplies XMLReader.key.
												XMLReader.key=ThreeDes.DataDecrypt(XMLReader.uukey, keykey);
											}
										}else if("user.userToken".equals(tagName)){
											userToken = pullParser.nextText();
											// The token is saved at once and is removed again only
											// after the redirect page has been fetched.
											edit.putString("user.userToken", userToken);
											edit.commit();
										}else if("user.signature".equals(tagName)){
											signature = pullParser.nextText();
										}else if("paurl".equals(tagName)){
											paurl = pullParser.nextText().trim();
										}else if("transSeq".equals(tagName)){
											transSeq = pullParser.nextText().trim();
										}else if("alert".equals(pullParser.getName())){
											XMLReader.hasalert = true;
											hasalert = true;
											XMLReader.caption = pullParser.getAttributeValue(pullParser.getNamespace(), "caption");
											XMLReader.text = pullParser.getAttributeValue(pullParser.getNamespace(), "text");
											XMLReader.ok = pullParser.getAttributeValue(pullParser.getNamespace(), "ok");
											XMLReader.cancel = pullParser.getAttributeValue(pullParser.getNamespace(), "cancel");
										}else if("script".equals(pullParser.getName())){
											XMLReader.initScript(XMLReader.main, null, null, pullParser);
										}else if("request".equals(pullParser.getName())){
											XMLReader.href = pullParser.getAttributeValue(pullParser.getNamespace(), "href");
											XMLReader.action = pullParser.getAttributeValue(pullParser.getNamespace(), "action");
										}
										break;
									}
									eventType=pullParser.next();
								}
								// An alert in the first response stops the flow before any
								// redirect is attempted.
								if(hasalert){
									((Main) (XMLReader.main)).handler.sendEmptyMessage(101);
									return;
								}
							
								// Three exclusive branches decide how the redirect is extended: a
								// "paorder" request with a paurl, else a reply carrying a
								// messageId, else a signature together with a user token.
								if(paurl!=null && "paorder".equals(requestId)){
									String xurl = XMLReader.handleURL(context,paurl);
									if("erro".equals(xurl)){
										return;
									}
									// sign the query string and post it as a form
									Md5 md = new Md5("");
									// The HMAC covers only the text after the first '?'; with no
									// '?' in the URL, indexOf returns -1 and the whole URL is
									// signed.
									String paurl1 = xurl.substring(xurl.indexOf("?")+1);
									System.out.println(paurl1+"------>");
									md.hmac_Md5(paurl1,XMLReader.key);
									String md5 = Md5.stringify(md.getDigest());
									System.out.println(md5+"-------------------------------->");
									
									String md5url=xurl+"&md5="+md5;
									System.out.println(md5url);
									// The signed URL is split back into a form POST: for
									// base?a=1&b= plus the digest, the POST goes to base with
									// pairs a=1, b=empty and md5=digest.
									HttpPost httpPost=new HttpPost(md5url.substring(0, md5url.indexOf("?")));
									String[] split = md5url.substring(md5url.indexOf("?")+1,md5url.length()).split("&");
									List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
									for (int i = 0; i < split.length; i++) {
										System.out.println(split[i]);
										// A part without '=' gets an empty value, and only the
										// text between the first and second '=' is kept as the
										// value.
										nameValuePairs.add(new BasicNameValuePair(split[i].split("=")[0],split[i].split("=").length>1 ?  split[i].split("=")[1] : ""));
									}
									UrlEncodedFormEntity upe = new UrlEncodedFormEntity(nameValuePairs,"utf-8");
									
									for (NameValuePair nameValuePair : nameValuePairs) {
										System.out.println(nameValuePair.getName()+":"+nameValuePair.getValue());
									}
									httpPost.setEntity(upe);
									HttpClient h=new DefaultHttpClient();
									HttpResponse execute = h.execute(httpPost);
									HttpEntity entity = execute.getEntity();
									byte[] b = EntityUtils.toByteArray(entity);
									InputStream i=new ByteArrayInputStream(b);
									pullParser=Xml.newPullParser();
									pullParser.setInput(i, "utf-8");
									eventType=pullParser.getEventType();
									messageId=null;
									messageInfo=null;
									// The four buffers collect every subOrderId, productId, size
									// and color in document order, each followed by a comma, so
									// two sub-orders give "s1,s2,".
									StringBuffer sb1=new StringBuffer();
									StringBuffer sb2=new StringBuffer();
									StringBuffer sb3=new StringBuffer();
									StringBuffer sb4=new StringBuffer();
									while (eventType!=XmlPullParser.END_DOCUMENT) {
										switch (eventType) {
										case XmlPullParser.START_TAG:
											String tagName = pullParser.getName();
											if("orderId".equals(tagName)){
												orderId = pullParser.nextText();
											}else if("messageId".equals(tagName)){
												messageId = pullParser.nextText();
											}else if("messageInfo".equals(tagName)){
												messageInfo = pullParser.nextText();
											}else if("subOrderList".equals(tagName)){
											}else if("subOrderId".equals(tagName)){
												String nextText = pullParser.nextText();
												sb1.append(nextText+",");
												System.out.println("suborderid:"+nextText);
											}else if("productId".equals(tagName)){
												String nextText = pullParser.nextText();
												sb2.append(nextText+",");
												System.out.println("productId:"+nextText);
											}else if("size".equals(tagName)){
												String nextText = pullParser.nextText();
												sb3.append(nextText+",");
												System.out.println("size:"+nextText);
											}else if("color".equals(tagName)){
												String nextText = pullParser.nextText();
												sb4.append(nextText+",");
												System.out.println("color:"+nextText);
											}
											break;
										}
										eventType=pullParser.next();
									}
									// A messageId other than "00" shows messageInfo as an alert
									// and stops; with "00" and a non-empty orderId, transSeq and
									// the order lists are appended to the redirect with no
									// separator before transSeq.
									if(messageId!=null){
										System.out.println("orderMessageId:"+messageId);
										if(!"00".equals(messageId)){
											XMLReader.hasalert=true;
											XMLReader.caption="\u63d0\u793a";
											XMLReader.text=messageInfo;
											((Main) (XMLReader.main)).handler.sendEmptyMessage(101);
											return;
										}else if(orderId!=null&&!"".equals(orderId)){
											redirect1= redirect1+transSeq+"&orderId="+orderId+"&subOrderId="+sb1.toString()+"&productId="+sb2.toString()+"&color="+sb4.toString()+"&size="+sb3.toString();
										}
									}
								}else if (messageId != null) {
									System.out.println("messageId:"+messageId);
									if(!"00".equals(messageId)){
										XMLReader.hasalert=true;
										XMLReader.caption="\u63d0\u793a";
										XMLReader.text=messageInfo;
										((Main) (XMLReader.main)).handler.sendEmptyMessage(101);
										return;
									}else if(key!=null && clientId!=null){
										redirect1=redirect1.contains("?")?redirect1+"&clientId="+clientId+"&bank_bind_code="+cerKey+"&pak="+XMLReader.key : redirect1+"?clientId="+clientId+"&bank_bind_code="+cerKey+"&pak="+XMLReader.key;
									}  
								}
								else if(signature!=null&&userToken!=null){
									System.out.println(signature+"--------------");
									Md5 md = new Md5("");
									// The signature is HMAC-signed with XMLReader.key, and the
									// stringified digest is appended to the redirect as it is.
									md.hmac_Md5(signature,XMLReader.key);
									String md5 = Md5.stringify(md.getDigest());
									redirect1=redirect1+md5;
									System.out.println(md5+"md5----------------------------------->");
								}
								// The extended redirect is expanded in the same way as href and
								// stored as the href extra even when it resolves to "erro".
								String handleExpression2 = XMLReader.handleExpression(redirect1, null);
								String handleURL2 = XMLReader.handleURL(XMLReader.main, handleExpression2);
								intent.putExtra("href", handleURL2);
								if(!"erro".equals(handleURL2)){
									connection=ConnManager.getConn(handleURL2);
									HttpURLConnection hc = (HttpURLConnection) connection;
									InputStream stream = hc.getInputStream();
									// The stored token is dropped only once the redirect page's
									// stream has been opened.
									edit.remove("user.userToken");
									edit.commit();
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									byte[] buffer = new byte[1024];
									int len = 0;
									String small=null;
									while ((len = stream.read(buffer)) != -1) {
										if(small==null){
											small=new String(buffer,0,50);
										}
										bos.write(buffer, 0, len);
									}
									// Unlike in StreamLoaderThread, this alert page updates
									// XMLReader's statics without clearing href and action first,
									// and then sends message 101 when the activity is a Main.
									if(small!=null && small.contains("<alert")){
										pullParser=Xml.newPullParser();
										pullParser.setInput(new ByteArrayInputStream(bos.toByteArray()), "utf-8");
										eventType=pullParser.getEventType();
										while (eventType!=XmlPullParser.END_DOCUMENT) {
											switch (eventType) {
											case XmlPullParser.START_TAG:
												if ("alert".equals(pullParser.getName())) {
													XMLReader.hasalert = true;
													XMLReader.caption = pullParser.getAttributeValue(pullParser.getNamespace(), "caption");
													XMLReader.text = pullParser.getAttributeValue(pullParser.getNamespace(),"text");
													XMLReader.ok = pullParser.getAttributeValue(pullParser.getNamespace(), "ok");
													XMLReader.cancel = pullParser.getAttributeValue(pullParser.getNamespace(), "cancel");
												} if ("script".equals(pullParser.getName())) {
													XMLReader.initScript(XMLReader.main, null, null,pullParser);
												}	if (pullParser.getName().equals("request")) {
													XMLReader.href = pullParser.getAttributeValue(pullParser.getNamespace(), "href");
													XMLReader.action = pullParser.getAttributeValue(pullParser.getNamespace(), "action");
												}
												
												break;
											}
											eventType=pullParser.next();
										}
										if(XMLReader.main instanceof Main){
											((Main) (XMLReader.main)).handler.sendEmptyMessage(101);
										}
										return;
									}
									// Only an intent without an ismap extra is aimed at Main.
									if(intent.getStringExtra("ismap")==null){
										
									intent.setClass(XMLReader.main, Main.class);
									}
									// The page bytes travel as the streambyte extra, and the
									// intent becomes Main's intent before message 103 is sent.
									intent.putExtra("streambyte", bos.toByteArray());
									if(XMLReader.main instanceof Main){
										((Main) (XMLReader.main)).setIntent(intent);
										((Main) (XMLReader.main)).handler.sendEmptyMessage(103);
									}
								}
								return;
							} 
							} catch (Exception e) {
								// Any failure in the worker reaches the constructor's handler as
								// message 1000, not Main's handler.
								e.printStackTrace();
								handler.sendEmptyMessage(1000);
							}
						
					}

				}.start();
			} else if (confirm != null) {
				String caption = (String) confirm.get("caption");
				confirm.get("ok");
				confirm.get("cancel");
				String text = (String) confirm.get("text");
				// Only caption and text are passed to the dialog; confirming runs the same
				// handleRequest as the plain route, and cancelling just closes the dialog.
				AlertTools.showConfirmAlert2(XMLReader.main, caption, text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						XMLReader.handleRequest(href, action, target);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.cancel();
					}
				});
			} else {
				// With neither a redirect nor a confirm map, the request runs directly on the
				// thread that delivered the click.
				XMLReader.handleRequest(href, action, target);
			}
		}
	}
