/*
 * Listens for connectivity broadcasts and shows a short toast when no active network is connected;
 * reconnecting produces no message.
 */
package com.pellevel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络断开时提示用户
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// A null result means there is no active network at all, which is treated the same as
			// a disconnected one.
			if (info == null || !info.isConnected()) {
				Toast.makeText(context, "网络链接异常,请检查网络链接！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
