/*
 * Holds fixed server addresses for the account lookup, home entry and movie pages, plus a client
 * origin tag.
 */
package com.pellevel.app;

public class AppConst {
	public static final String CLIENT_FROM = "cmb";
	public static final String URL_UUID = "http://api.widgets.example/account.xml";
	/**
	 * The entry and movie addresses share host, port and path and differ only in the method query
	 * value.
	 */
	public static final String URL_ENTRY = "http://api.widgets.example:8080/bank-widget-new/normal.do?method=home";
	public static final String MOVIE_URL = "http://api.widgets.example:8080/bank-widget-new/normal.do?method=yp";
}
