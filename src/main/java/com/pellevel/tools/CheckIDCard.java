/*
 * Validates a 15- or 18-character resident ID number in a fixed order: length, digits, province
 * code, birthday, and for 18 characters the weighted check character. It returns "" on success, or
 * the message for the first rule that fails.
 */
package com.pellevel.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验
 */
public class CheckIDCard {

	/** 省级行政区代码 */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31",
			"32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 余数0-10对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码(15位或18位)
	 * @return 号码有效时为""，否则为错误说明
	 */
	public static String chekIdCard(String idCard) {
		// Input is trimmed and upper-cased, so a lower-case x is accepted. A null argument throws
		// NullPointerException.
		String id = idCard.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		// All characters but an 18th must be digits. The 18th may be a digit or X.
		if (!body.matches("\\d+") || (id.length() == 18 && !id.substring(17).matches("[0-9X]"))) {
			return "身份证号码除最后一位外都应为数字";
		}
		boolean areaOk = false;
		for (String code : AREA_CODES) {
			if (code.equals(id.substring(0, 2))) {
				areaOk = true;
				break;
			}
		}
		if (!areaOk) {
			return "身份证地区编码错误";
		}
		// The 15-character form stores a six-digit date, which is taken as 19yyMMdd.
		String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as Feb 30 instead of rolling them
		// over.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
				return "身份证生日不在有效范围";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Every character here is a digit, so subtracting '0' gives its value.
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// The remainder picks the check character. A remainder of 2 requires 'X', and 0
			// requires '1'.
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return "身份证校验码错误";
			}
		}
		return "";
	}
}
