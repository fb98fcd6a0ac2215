/*
 * Keeps the cart total in Main.var. Payment choices persist under "payment.<id>" keys in the
 * "script" preferences, and each stored id's current var value is deducted from var["amount"].
 * Each public method ends in calTotle, which posts the text update to the main thread.
 */
package com.pellevel.tools;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.pellevel.activity.Main;

import java.util.List;
import java.util.Map;

/**
 * 购物车的合计与支付方式。
 * 合计 total = 商品金额 var[amount] 减去所选支付方式(积分、礼券等)的抵扣金额，
 * 支付方式的选择以 "payment.<id>" 存在 script 里，换页后还能恢复；选过的 id 记在 Main.paymentList。
 * 调用方都在工作线程里，界面的更新转到主线程。
 */
public class CartTools {

	private static final String PAYMENT = "payment.";

	/**
	 * Mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences prefs() {
		return XMLReader.main.getSharedPreferences("script", 0);
	}

	private static double number(String value) {
		// null counts as 0. A non-numeric string throws NumberFormatException.
		return value == null ? 0 : Double.parseDouble(value.trim());
	}

	/**
	 * 重新计算合计，存入 var[total]，并刷新显示 #{total} 的文字
	 */
	public static void calTotle() {
		final Main main = (Main) XMLReader.main;
		double total = number(main.var.get("amount"));
		// Each saved payment key deducts the live var value of its id. With amount "100" and
		// payment.jf saved while var["jf"] is "20", the total is 80.00.
		for (String key : prefs().getAll().keySet()) {
			if (key.startsWith(PAYMENT)) {
				total -= number(main.var.get(key.substring(PAYMENT.length())));
			}
		}
		final String text = String.format("%.2f", total);
		main.var.put("total", text);
		// Views may only be touched on the main thread, so the loop is posted there, while var is
		// updated right away.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				List<TextView> views = main.viewVar.get("total");
				if (views != null) {
					for (TextView tv : views) {
						tv.setText(text);
					}
				}
			}
		});
	}

	/**
	 * 恢复保存过的支付方式选择到 var，再计算合计
	 */
	public static void getPayment() {
		Main main = (Main) XMLReader.main;
		for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
			if (e.getKey().startsWith(PAYMENT) && e.getValue() != null) {
				main.var.put(e.getKey().substring(PAYMENT.length()), e.getValue().toString());
			}
		}
		calTotle();
	}

	/**
	 * 把页面上当前的支付方式选择保存起来，再计算合计
	 */
	public static void setPayment() {
		Main main = (Main) XMLReader.main;
		SharedPreferences.Editor editor = prefs().edit();
		// This only rewrites keys that are already saved. New ids are added through
		// setPayment(String).
		for (String key : prefs().getAll().keySet()) {
			if (key.startsWith(PAYMENT) && main.var.get(key.substring(PAYMENT.length())) != null) {
				editor.putString(key, main.var.get(key.substring(PAYMENT.length())));
			}
		}
		editor.commit();
		calTotle();
	}

	/**
	 * 选了一种支付方式。参数为 "id#{id}"，id 的值已在 var 里
	 */
	public static void setPayment(String payment) {
		Main main = (Main) XMLReader.main;
		// "jf#{jf}" gives the id "jf". A string without "#{" is used whole.
		String id = payment.contains("#{") ? payment.substring(0, payment.indexOf("#{")) : payment;
		String value = main.var.get(id);
		if (!main.paymentList.contains(id)) {
			main.paymentList.add(id);
		}
		// A missing value is stored as "00", which parses to 0 and deducts nothing.
		prefs().edit().putString(PAYMENT + id, value == null ? "00" : value).commit();
		calTotle();
	}
}
