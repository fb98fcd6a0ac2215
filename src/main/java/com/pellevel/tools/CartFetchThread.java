/*
 * Opens a connection to the given URL on its own thread and stores the connection's input stream
 * on the Main activity. It reports progress through Main's handler as empty messages: 500 before
 * connecting, 501 once the stream is stored, and 1000 on failure.
 */
package com.pellevel.tools;

import com.pellevel.activity.Main;

import java.net.URLConnection;

class CartFetchThread extends Thread {
    private final String cartUrl;

    CartFetchThread(String cartUrl) {
        this.cartUrl = cartUrl;
    }

    public void run() {
        try {
            ((Main) XMLReader.main).handler.sendEmptyMessage(500);
            URLConnection conn = ConnManager.getConn(this.cartUrl);
            if (conn == null) {
                ((Main) XMLReader.main).handler.sendEmptyMessage(1000);
                return;
            }
            ((Main) XMLReader.main).cartIs = conn.getInputStream();
            ((Main) XMLReader.main).handler.sendEmptyMessage(501);
        } catch (Exception e) {
            ((Main) XMLReader.main).handler.sendEmptyMessage(1000);
            e.printStackTrace();
        }
    }
}
