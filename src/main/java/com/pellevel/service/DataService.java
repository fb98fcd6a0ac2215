/*
 * Fetches JSON text through ConnManager and parses it. The two login calls differ only in the
 * wrapper key they unwrap before mapping to a LoginBean.
 */
package com.pellevel.service;

import com.pellevel.app.AppConst;
import com.pellevel.domain.LoginBean;
import com.pellevel.tools.ConnManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取服务端的JSON数据
 */
public class DataService {

	/**
	 * 本机(uuid、版本)的升级信息：force_upgrade、upgrade(布尔)，version、upgrade_url
	 */
	public static JSONObject getUUIDData() throws JSONException {
		// The reply must be a JSON object, or JSONException is thrown.
		return new JSONObject(ConnManager.getJsonData(AppConst.URL_UUID));
	}

	/**
	 * 非平安用户登录，返回 {"result":{"code","ut","msg"}}
	 */
	public static LoginBean getOtherUser(String url) throws JSONException {
		return toLoginBean(new JSONObject(ConnManager.getJsonData(url)).getJSONObject("result"));
	}

	/**
	 * 平安用户登录，返回 {"response":{"code","ut","msg"}}
	 */
	public static LoginBean getPingan(String url) throws JSONException {
		return toLoginBean(new JSONObject(ConnManager.getJsonData(url)).getJSONObject("response"));
	}

	private static LoginBean toLoginBean(JSONObject jo) throws JSONException {
		LoginBean login = new LoginBean();
		login.setCode(jo.getString("code"));
		// code is required, and getString throws if it is missing. ut and msg fall back to null
		// when absent.
		login.setUserToken(jo.optString("ut", null));
		login.setMsg(jo.optString("msg", null));
		return login;
	}
}
