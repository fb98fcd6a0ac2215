/*
 * Builds the app's HTTP and HTTPS requests, adding tracking parameters to each URL and routing
 * through fixed proxy addresses when the active mobile network is a WAP one. getUrl and
 * getConnPost attach the parameters, drawing on the static fields and on values stored in the
 * "script" shared preferences. getConn and getConnPost then open the connection, and getJsonData
 * and getJsonDataPost read the whole reply into a String. ct must be set before any request,
 * because the connectivity lookup needs it; setVer should run first as well, since it fills the
 * _pla and _ver values.
 */
package com.pellevel.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pellevel.dev.DevConst;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

public class ConnManager {

	/**
	 * Needed for the shared preferences and the connectivity service; while it is null, getConn
	 * and getConnPost return null.
	 */
	public static Context ct = null;
	public static String uuid = "";
	public static String verString = "";
	public static String ver = "";
	/**
	 * Goes into verString through setVer; the separate map query parameter is 0 when HAS_MAP is
	 * true and 1 otherwise.
	 */
	public static String map = DevConst.HAS_MAP?"map":"nm";
	
	public final static  String CMWAP_URL_WITHPORT = "http://10.0.0.172:80/"; 
	public final static  String CMWAP_URL = "http://10.0.0.172/";
	
	public final static  String UNIWAP_URL_WITHPORT = "http://10.0.0.172:80/"; 
	public final static  String UNIWAP_URL = "http://10.0.0.172/";
	
	public final static  String CTWAP_URL_WITHPORT = "http://10.0.0.200:80/"; 
	public final static  String CTWAP_URL = "http://10.0.0.200/";

	/**
	 * Returns the position of the first ch at or after index, or -1 if there is none. Callers
	 * start at 11 so that the slashes of the scheme are skipped.
	 */
	public static int findCh( char[] a, int index, char ch )
	{
		for(int i=index; i<a.length; ++i)
			if( a[i] == ch )
				return i;
		return -1;
	}
	
	public static URLConnection getConn( String url)
	{
		String href = url;
		try {
			url = ConnManager.getUrl( url );
			Log.i("HTTP", url);
			System.out.println(url);
			URLConnection conn=null;
			NetworkInfo netInfo = null;  
			try{
			ConnectivityManager manager = (ConnectivityManager) ct  
			        .getSystemService(Context.CONNECTIVITY_SERVICE);  
			 netInfo = manager.getActiveNetworkInfo();  
			} catch (Exception e) {
			e.printStackTrace();
			}
			if (netInfo != null) {  
			    String proxy = netInfo.getExtraInfo() == null ? "" : netInfo.getExtraInfo();  
			
				if( netInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
					int ii = findCh( url.toCharArray(), 11, '/' );
					String suff = url.substring(ii+1);
					String host = url.substring( 7, ii );
					// Only WAP proxy names change the URL. Any other mobile connection goes to the
					// original host, but still gets the timeout.
					if( proxy.contains("wap") ) {
						if( proxy.contains("uniwap") )	//联通
							url = ConnManager.UNIWAP_URL_WITHPORT+suff;
						else if( proxy.contains("ctwap") )	//电信
							url = ConnManager.CTWAP_URL_WITHPORT+suff;
						else
							url = ConnManager.CMWAP_URL_WITHPORT+suff;
						
					}
					conn = new URL(url).openConnection();
					handleHTTPS( conn );
					Log.i("HTTP", "wap:"+url);
					conn.setConnectTimeout( 30000 );
					if( proxy.contains("wap") ) {
						// The request now goes to the proxy, so this header carries the real host.
						conn.setRequestProperty("X-Online-Host",host);
						conn.setRequestProperty("Accept", "*/*");
					}
					
					// Reading a header sends the request. A text/vnd.wap reply makes it send the
					// caller's URL again.
					String ctype = conn.getHeaderField("Content-Type");
					if( ctype != null && ctype.startsWith("text/vnd.wap") ) {
						// The retry passes the caller's href, so getUrl adds the parameters once
						// per attempt instead of twice. Nothing limits how often this can recur.
						conn = getConn( href );
					}
				}
				else {
					conn= new URL(url).openConnection();
					handleHTTPS( conn );
					Log.i("HTTP", url);
				}
				// When there is no active network, nothing is opened and the method falls through
				// to return null.
				return conn;
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any failure, including a null connection from getConnPost, gives the literal "error". Bytes
	 * are decoded with the platform's default charset.
	 */
	public static String getJsonDataPost(String url)
	{
		try {
			String res = "error";
			System.out.println(url);
			HttpURLConnection conn = getConnPost(url);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for(;;) {
				int n = is.read( b );
				if( n == -1 )
					break;
				bs.write( b,0,n );
			}
			res = new String( bs.toByteArray() );
			bs.close();
			is.close();
			return res;
		} catch( Exception e) {
		}
		return "error";
	}
	
	public static HttpURLConnection getConnPost( String url )
	{
		String clientId = "";
		String uid = ct==null?"":ct.getSharedPreferences("script", 0).getString("user.uid", "");
		// mt is "rl" when a user uid is stored and "uu" otherwise; _uid falls back to the static
		// uuid when no uid is stored.
		String mt = uid==null||"".equals(uid)?"uu":"rl";
		uid = ct==null?"":ct.getSharedPreferences("script", 0).getString("user.uid", "");
		clientId = ct==null?"":ct.getSharedPreferences("script", 0).getString("user.clientId", "");
		if( clientId == null || "".equals(clientId) )
			clientId = uid;
		String uuid = uid;
		if("".equals(uid))
			uuid = ConnManager.uuid;
		String href = url;
		try {
			HttpURLConnection conn = null;
			
			StringBuilder sb;
			String data;
			// The original query string becomes the POST body, and the URL keeps only the added
			// parameters. clientId goes into the URL only if the base part does not already hold
			// it.
			if( url.contains("?") ) {
				data = url.substring( url.indexOf("?")+1, url.length() );
				sb = new StringBuilder( url.substring(0, url.indexOf("?")+1) );
				sb.append("_pro=1&_pla=").append(ConnManager.verString);
				sb.append( "&_ver=").append( ver);
				sb.append( "&_mt=").append(mt).append("&_uid=").append(uuid);
				sb.append( "&_ss=").append(DevConst.SCREEN_WIDTH).append('x').append(DevConst.SCREEN_HEIGHHT);
				sb.append( "&_uuid=").append(ConnManager.uuid);
				sb.append( "&sw=").append(DevConst.SCREEN_WIDTH).append("&sh=").append(DevConst.SCREEN_HEIGHHT);
				sb.append( "&FGMLClient=123");
				sb.append( "&map="+ (DevConst.HAS_MAP?0:1));
				if( !sb.toString().contains("clientId") ) 
					sb.append("&clientId=").append(clientId);
			}
			else {
				sb = new StringBuilder( url );
				sb.append("?_pro=1&_pla=").append(ConnManager.verString);
				sb.append( "&_ver=").append( ver);
				sb.append( "&_mt=").append(mt).append("&_uid=").append(uuid);
				sb.append( "&_ss=").append(DevConst.SCREEN_WIDTH).append('x').append(DevConst.SCREEN_HEIGHHT);
				sb.append( "&_uuid=").append(ConnManager.uuid);
				sb.append( "&sw=").append(DevConst.SCREEN_WIDTH).append("&sh=").append(DevConst.SCREEN_HEIGHHT);
				sb.append( "&FGMLClient=123");
				sb.append( "&map="+ (DevConst.HAS_MAP?0:1));
				// Without a query, the body is just clientId, which falls back to the uid when no
				// clientId is stored.
				data = "clientId="+clientId;
			}
			url = sb.toString();
			Log.i("HTTP", "base:"+url);
			NetworkInfo netInfo = null;  
			ConnectivityManager manager = (ConnectivityManager) ct  
			        .getSystemService(Context.CONNECTIVITY_SERVICE);  
			 netInfo = manager.getActiveNetworkInfo();  
			if (netInfo != null) {  
				if( netInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
					int ii = findCh( url.toCharArray(), 11, '/' );
					String suff = url.substring(ii+1);
					String host = url.substring( 7, ii );
					String proxy = netInfo.getExtraInfo() == null ? "" : netInfo.getExtraInfo();  
					System.out.println( "---->" + proxy +"," + proxy.contains("cmwap"));
					// Unlike getConn, this checks cmwap first. A proxy name matching none of the
					// three leaves the URL unchanged, yet X-Online-Host is still set.
					if( proxy.contains("cmwap") )	//移动
						url = ConnManager.CMWAP_URL_WITHPORT+suff;
					else {
						if( proxy.contains("uniwap") )	//联通
							url = ConnManager.UNIWAP_URL_WITHPORT+suff;
						else if( proxy.contains("ctwap") ) //电信
							url = ConnManager.CTWAP_URL_WITHPORT+suff;
							
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					handleHTTPS( conn );
					conn.setRequestMethod("POST");	
					conn.setRequestProperty("X-Online-Host",host);
					conn.setRequestProperty("Accept", "*/*");
					conn.setConnectTimeout( 30000 );
					conn.setDoOutput(true);
					conn.setRequestProperty("Accept-Language", "zh-CN");
					conn.setRequestProperty("Charset","UTF-8"); 
					// Writing the body and then reading a header sends the request.
					conn.getOutputStream().write( data.getBytes() );
					
					String ctype = conn.getHeaderField("Content-Type");
					if( ctype != null && ctype.startsWith("text/vnd.wap") ) {
						conn = getConnPost( href );
					}
				}
				else {
					conn = (HttpURLConnection) new URL(url).openConnection();
					handleHTTPS( conn );
					conn.setRequestMethod("POST");	
					conn.setDoOutput(true);
					conn.setConnectTimeout( 30000 );
					conn.setRequestProperty("Accept-Language", "zh-CN");
					conn.setRequestProperty("Charset","UTF-8");
					conn.getOutputStream().write( data.getBytes() );
				}
				return conn;
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getJsonData( String url)
	{
		try {
			// A null result from getConn throws here and moves on to the second attempt.
			HttpURLConnection conn = (HttpURLConnection)getConn(url);
			conn.setConnectTimeout( 30000 );
			if( !conn.getDoInput() )
				conn.setDoInput( true );
			conn.connect();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for(;;) {
				int n = is.read( b );
				if( n == -1 )
					break;
				bs.write( b,0,n );
			}
			String res = new String( bs.toByteArray() );
			bs.close();
			is.close();
			return res;
		} catch( Exception e) {
			e.printStackTrace();
		}
		// second attempt without an explicit connect()
		try {
			// A fresh connection is opened, because a connection cannot be reused after a failed
			// read. If this attempt also fails, the method returns "error".
			HttpURLConnection conn = (HttpURLConnection)getConn(url);
			conn.setConnectTimeout( 30000 );
			if( !conn.getDoInput() )
				conn.setDoInput( true );
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for(;;) {
				int n = is.read( b );
				if( n == -1 )
					break;
				bs.write( b,0,n );
			}
			String res = new String( bs.toByteArray() );
			bs.close();
			is.close();
			return res;
		} catch( Exception e) {
			e.printStackTrace();
		}
		return "error";
	}
	
	public static String getUrl( String url )
	{
		String uid = ct==null?"":ct.getSharedPreferences("script", 0).getString("user.uid", "");
		String mt = uid==null||"".equals(uid)?"uu":"rl";
		String clientId = "";
		String userType = "";
		uid = ct==null?"":ct.getSharedPreferences("script", 0).getString("user.uid", "");
		String uuid = uid;
		if("".equals(uid))
			uuid = ConnManager.uuid;
		
		// The added parameters go before the caller's own query parameters, which stay last.
		if( url.contains("?") )
			url = url.substring(0, url.indexOf("?")+1)+
					"_pro=1&_pla="+ConnManager.verString+ "&_ver=" + ver+"&_mt="+mt+ "&_uid="+uuid+
					"&_ss="+DevConst.SCREEN_WIDTH+'x'+DevConst.SCREEN_HEIGHHT+"&_uuid="+ConnManager.uuid +
					"&sw="+DevConst.SCREEN_WIDTH+"&sh="+DevConst.SCREEN_HEIGHHT +
					"&FGMLClient=123" +"&map="+ (DevConst.HAS_MAP?0:1)+ "&" +
					url.substring( url.indexOf("?")+1, url.length() );
		else
			url = url+"?_pro=1&_pla="+ConnManager.verString+ "&_ver=" + ver+"&_mt="+mt+ "&_uid="+uuid+
				"&_ss="+DevConst.SCREEN_WIDTH+'x'+DevConst.SCREEN_HEIGHHT+"&_uuid="+ConnManager.uuid +
				"&sw="+DevConst.SCREEN_WIDTH+"&sh="+DevConst.SCREEN_HEIGHHT +
				"&FGMLClient=123" +"&map="+ (DevConst.HAS_MAP?0:1);
		
		// Both checks look for the parameter name anywhere in the URL text. clientId falls back to
		// the uid and userType falls back to "0".
		if( !url.contains("clientId") ) {
			clientId = ct==null?"":ct.getSharedPreferences("script", 0).getString("user.clientId", "");
			if( clientId == null || "".equals(clientId) )
				clientId = uid;
			url = url+"&clientId=" + clientId;
		}
		
		if( !url.contains("userType") ) {
			userType = ct==null?"":ct.getSharedPreferences("script", 0).getString("user.userType", "");
			if( userType == null || "".equals(userType) )
				userType = "0";
			url = url+"&userType=" + userType;
		}
		return url;
	}
	
	public static void handleHTTPS( URLConnection con )
	{
		try {
			// Plain HTTP connections pass through unchanged. On an exception the connection keeps
			// its existing socket factory.
			if( con instanceof HttpsURLConnection ) {
				SSLContext sc = SSLContext.getInstance("TLS"); 
				// null trust managers: the platform's default certificate validation is used
				sc.init(new KeyManager[0], null, new SecureRandom());
				((HttpsURLConnection)con).setSSLSocketFactory(sc.getSocketFactory());
				((HttpsURLConnection)con).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	   
	}
	
	/**
	 * For example, ver "2.1" with map "map" gives verString "pa_andr_2.1_map_", which is sent as
	 * _pla on every request.
	 */
	public static void setVer( String ver ) {
		ConnManager.ver = ver;
		verString = "pa_andr_"+ver+"_"+map+"_";
	}
}
