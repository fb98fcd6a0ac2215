/*
 * Validates post codes, mail addresses and mobile numbers with precompiled patterns; matches()
 * requires the whole string to fit, and a null argument throws NullPointerException.
 */
package com.pellevel.tools;

import java.util.regex.Pattern;

public class StringRegExUtil {

	private static final Pattern POST_CODE = Pattern.compile("\\d{6}");
	private static final Pattern MAIL = Pattern.compile("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more, e.g. 13800000000 passes and 12800000000
	 * fails.
	 */
	private static final Pattern PHONE_NUM = Pattern.compile("1[3-9]\\d{9}");

	/** 六位邮政编码 */
	public static boolean validPostCode(String str) {
		return POST_CODE.matcher(str).matches();
	}

	/** 电子邮箱 */
	public static boolean validMail(String str) {
		return MAIL.matcher(str).matches();
	}

	/** 十一位手机号码 */
	public static boolean validPhoneNum(String str) {
		return PHONE_NUM.matcher(str).matches();
	}
}
