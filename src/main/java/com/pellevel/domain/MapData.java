/*
 * Carries one map point as strings, with the request map to send when the point is tapped; the
 * class has setters only and no getters.
 */
package com.pellevel.domain;

import java.util.HashMap;

/**
 * 地图上的一个点：标题、副标题、图片、纬度、经度和点击时的请求
 */
public class MapData {
	private String title;
	private String subtitle;
	private String image;
	private String lat;
	private String lon;
	private HashMap<String, Object> request;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setRequest(HashMap<String, Object> request) {
		this.request = request;
	}
}
