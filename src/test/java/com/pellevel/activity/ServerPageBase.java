package com.pellevel.activity;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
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

	protected Main open(String href) throws Exception {
		final Main m = start(Main.class, new Intent().putExtra("href", href));
		assertTrue(waitFor(() -> m.main.getChildCount() > 0, 10000));
		return m;
	}
}
