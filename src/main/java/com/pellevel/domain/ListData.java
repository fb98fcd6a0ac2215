/*
 * Plain data holder for one list row: title, subtitle, two image fields, a style code and two
 * request maps. Each field is read and written only through its getter and setter, and the class
 * checks no value.
 */
package com.pellevel.domain;

import java.util.HashMap;

/**
 * 列表的一行：标题、副标题、图片、小图，type为行的样式("1".."6")，
 * request/subrequest为点击行和小图时的请求。
 */
public class ListData {
	private String title;
	private String subtitle;
	private String image;
	private String subimage;
	private String type;
	/**
	 * The setters keep the maps as given, so later changes the caller makes to a passed map show
	 * through the getter.
	 */
	private HashMap<String, Object> request;
	private HashMap<String, Object> subrequest;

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

	public String getSubimage() {
		return subimage;
	}

	public void setSubimage(String subimage) {
		this.subimage = subimage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HashMap<String, Object> getRequest() {
		return request;
	}

	public void setRequest(HashMap<String, Object> request) {
		this.request = request;
	}

	public HashMap<String, Object> getSubrequest() {
		return subrequest;
	}

	public void setSubrequest(HashMap<String, Object> subrequest) {
		this.subrequest = subrequest;
	}
}
