/*
 * Collects screen-scaling helpers, a vibration cue, keyboard hiding and popup creation.
 * getPopupWindow records the last popup it built so that removeLongClickView can close it later.
 */
package com.pellevel.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

public class Utils {

	/** 设计稿的屏幕高度(480x854) */
	private static final float DESIGN_HEIGHT = 854f;

	/** 最近弹出的浮动窗口，面板打开时要先收起 */
	private static PopupWindow longClickView;

	/**
	 * dip转为像素
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, e.g. 7dip at density 1.5 is 10.5, which
		// becomes 11.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 设计稿(高854)上的像素换算成本机屏幕上的像素
	 */
	public static int hpx2otherHpx(Context context, int px) {
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// e.g. px 100 on a screen 1280 pixels high: 128000 / 854 = 149.9, rounded to 150.
		return (int) (px * height / DESIGN_HEIGHT + 0.5f);
	}

	/**
	 * 短促震动提示
	 */
	public static void VibratorTip(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(100);
		}
	}

	/**
	 * 收起当前页面的软键盘
	 */
	public static void hideInputMethod() {
		Activity activity = XMLReader.main;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view, the decor view supplies the window token.
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 收起还开着的浮动窗口
	 */
	public static void removeLongClickView() {
		if (longClickView != null && longClickView.isShowing()) {
			longClickView.dismiss();
		}
		longClickView = null;
	}

	/**
	 * 用layout建一个浮动窗口，style为内容的主题。点窗口外面时关闭。
	 */
	public static PopupWindow getPopupWindow(Activity activity, int layout, int style) {
		View view = LayoutInflater.from(new ContextThemeWrapper(activity, style)).inflate(layout, null);
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background with outside touch enabled lets a tap outside the popup dismiss
		// it.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		// Only the latest popup is remembered; building another forgets an earlier one that may
		// still be showing.
		longClickView = pop;
		return pop;
	}
}
