package com.pellevel.activity;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevel.OnStandIn;

/** What the tests of the server-described pages share: open a page in Main, read its texts. */
public abstract class ServerPageBase extends OnStandIn {

	static final String ITEM = "http://portal.example/pafgml/item.p?id=m1";

	/** Every TextView text under v, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() != View.GONE)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** A finger tap on v's middle, through its window (scrolled into view first, as a user would). */
	static void tap(View v) {
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = android.os.SystemClock.uptimeMillis();
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, a, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
		idle();
	}

	protected Main open(String href) throws Exception {
		final Main m = start(Main.class, new Intent().putExtra("href", href));
		assertTrue(waitFor(() -> m.main.getChildCount() > 0, 10000));
		return m;
	}


	/** The first view of class c under v, depth first. */
	static <T extends View> T first(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = first(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}
}
