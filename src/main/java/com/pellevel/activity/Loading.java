/*
 * Shows the start layout inside a scroll view. On each resume it builds a fixed set of labelled
 * buttons that replace the layout's contents three seconds later. All buttons share one click
 * handler that opens Main and finishes this screen, so a button's label does not change what a
 * click does.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class Loading extends Activity implements OnClickListener {
	/**
	 * Reassigned on every click; the activity holds no other use for it.
	 */
	private Intent intent;

	private LinearLayout ll;

	@Override
	public void onClick(View v) {
		// Ignores which button was pressed. Every click starts Main and then finishes this
		// activity, so going back from Main does not return here.
		intent = new Intent(Loading.this, Main.class);
		startActivity(intent);
		Loading.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ll is kept as a field so the delayed runnable in onResume can clear and refill it.
		ll = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.start, null);

		// The start layout is inflated without a parent, then scrolls as the whole content view.
		ScrollView sv = new ScrollView(this);
		sv.addView(ll);
		setContentView(sv);
	}

	/**
	 * Runs on every return to the foreground, so a new set of buttons is built each time and
	 * swapped in after the delay.
	 */
	protected void onResume() {
		super.onResume();
		// 为各标签创建按钮
		Button b = new Button(Loading.this);
		b.setOnClickListener(Loading.this);
		b.setText("alert");
		Button b1 = new Button(Loading.this);
		b1.setOnClickListener(Loading.this);
		b1.setText("alert");
		Button b2 = new Button(Loading.this);
		b2.setOnClickListener(Loading.this);
		b2.setText("checkbox");
		Button b3 = new Button(Loading.this);
		b3.setOnClickListener(Loading.this);
		b3.setText("data");
		Button b4 = new Button(Loading.this);
		b4.setOnClickListener(Loading.this);
		b4.setText("dropdown");
		Button b5 = new Button(Loading.this);
		b5.setOnClickListener(Loading.this);
		b5.setText("footer");
		Button b6 = new Button(Loading.this);
		b6.setOnClickListener(Loading.this);
		b6.setText("form");
		Button b7 = new Button(Loading.this);
		b7.setOnClickListener(Loading.this);
		b7.setText("grid");
		Button b8 = new Button(Loading.this);
		b8.setOnClickListener(Loading.this);
		b8.setText("hbox");
		Button b9 = new Button(Loading.this);
		b9.setOnClickListener(Loading.this);
		b9.setText("home");
		Button b10 = new Button(Loading.this);
		b10.setOnClickListener(Loading.this);
		b10.setText("image");
		Button b11 = new Button(Loading.this);
		b11.setOnClickListener(Loading.this);
		b11.setText("input");
		Button b12 = new Button(Loading.this);
		b12.setOnClickListener(Loading.this);
		b12.setText("line");
		Button b13 = new Button(Loading.this);
		b13.setOnClickListener(Loading.this);
		b13.setText("list");
		Button b14 = new Button(Loading.this);
		b14.setOnClickListener(Loading.this);
		b14.setText("map");
		Button b15 = new Button(Loading.this);
		b15.setOnClickListener(Loading.this);
		b15.setText("page");
		Button b16 = new Button(Loading.this);
		b16.setOnClickListener(Loading.this);
		b16.setText("radiobox");

		// The c group mostly repeats the "alert" label; labels are display text only, since the
		// shared handler never reads them.
		Button c1 = new Button(Loading.this);
		c1.setOnClickListener(Loading.this);
		c1.setText("alert");
		Button c2 = new Button(Loading.this);
		c2.setOnClickListener(Loading.this);
		c2.setText("alert");
		Button c3 = new Button(Loading.this);
		c3.setOnClickListener(Loading.this);
		c3.setText("alert");
		Button c4 = new Button(Loading.this);
		c4.setOnClickListener(Loading.this);
		c4.setText("alert");
		Button c5 = new Button(Loading.this);
		c5.setOnClickListener(Loading.this);
		c5.setText("alert");
		Button c6 = new Button(Loading.this);
		c6.setOnClickListener(Loading.this);
		c6.setText("alert");
		Button c7 = new Button(Loading.this);
		c7.setOnClickListener(Loading.this);
		c7.setText("alert");
		Button c8 = new Button(Loading.this);
		c8.setOnClickListener(Loading.this);
		c8.setText("alert");
		Button c9 = new Button(Loading.this);
		c9.setOnClickListener(Loading.this);
		c9.setText("alert");
		Button c10 = new Button(Loading.this);
		c10.setOnClickListener(Loading.this);
		c10.setText("alert");
		Button c11 = new Button(Loading.this);
		c11.setOnClickListener(Loading.this);
		c11.setText("text");
		Button c12 = new Button(Loading.this);
		c12.setOnClickListener(Loading.this);
		c12.setText("ticker");
		Button c13 = new Button(Loading.this);
		c13.setOnClickListener(Loading.this);
		c13.setText("vbox");
		Button c14 = new Button(Loading.this);
		c14.setOnClickListener(Loading.this);
		c14.setText("vtab");
		Button c15 = new Button(Loading.this);
		c15.setOnClickListener(Loading.this);
		c15.setText("web");
		// Holds 32 buttons, 17 from b to b16 and 15 from c1 to c15, added in this order. It is
		// final so the anonymous runnable can read it.
		final Button[] buttons = { b, b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13,
				b14, b15, b16, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15 };
		
		// The buttons show after three seconds, without holding the UI thread; they replace those of
		// an earlier resume.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// removeAllViews also drops the children inflated from the start layout, so after
				// the delay only the buttons remain in ll.
				ll.removeAllViews();
				for (Button button : buttons)
					ll.addView(button);
			}
		}, 3000);
	}

}
