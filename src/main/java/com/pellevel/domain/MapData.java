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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public HashMap<String, Object> getRequest() {
		return request;
	}

	public void setRequest(HashMap<String, Object> request) {
		this.request = request;
	}
}
