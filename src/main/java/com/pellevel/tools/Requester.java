package com.pellevel.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class Requester {

	/**
	 * GET一个页面，返回它的输入流；连接失败时返回null
	 */
	public static InputStream get(String url) {
		try {
			URLConnection conn = ConnManager.getConn(url);
			if (conn != null) {
				return conn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
