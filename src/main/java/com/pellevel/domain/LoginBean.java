/*
 * Holds the outcome of a payment-account login, which DataService fills from the server's JSON
 * reply: the code, the user token and the message text.
 */
package com.pellevel.domain;

/**
 * 支付账户登录的结果。code为"0"时登录成功，userToken为服务端给的ut。
 */
public class LoginBean {
	private String code;
	private String userToken;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
