/*
 * Fetches a cart URL on a background thread and hands its input stream to the Main activity held
 * in XMLReader.main, reporting start, success and failure as messages on that activity's handler.
 */
package com.pellevel.tools;

import com.pellevel.activity.Main;

import java.net.URLConnection;

class CartLoaderThread extends Thread {
		private final String cartUrl;

		CartLoaderThread(String _cartUrl) {
			this.cartUrl=_cartUrl;
		}

		public void run() {
			try {
				((Main) (XMLReader.main)).handler.sendEmptyMessage(500);
				URLConnection connection = ConnManager.getConn(cartUrl);
				// A null connection and a thrown exception both end in message 1000; only a
				// successful open stores cartIs before message 501.
				if(connection==null){
					((Main) (XMLReader.main)).handler.sendEmptyMessage(1000);
				}else{
					((Main) (XMLReader.main)).cartIs =connection.getInputStream();
					((Main) (XMLReader.main)).handler.sendEmptyMessage(501);
				}
			} catch (Exception e) {
				((Main) (XMLReader.main)).handler.sendEmptyMessage(1000);
				e.printStackTrace();
			}
		
	}
}
