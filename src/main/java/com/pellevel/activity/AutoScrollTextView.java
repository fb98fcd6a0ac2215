package com.pellevel.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellevel.tools.RequestClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ticker: shows its items one at a time, each running in from the right edge and out at the left,
 * then the next, round and round. A tap runs the request that the tag map's "requestmap" holds
 * under the index of the item on show.
 */
public class AutoScrollTextView extends TextView implements View.OnClickListener {

	// pixels moved per frame and milliseconds per frame
	private static final float STEP = 2;
	private static final long FRAME = 30;

	private List<String> items = new ArrayList<String>();
	// index of the item on show
	private int current = 0;
	// how far the item has moved in from the right edge
	private float step = 0;
	private float textWidth = 0;
	private float viewWidth = 0;
	private boolean isStarting = false;

	private Runnable scroller = new Runnable() {

		public void run() {
			if (!isStarting || items.isEmpty()) {
				return;
			}
			if (getWidth() > 0) {
				viewWidth = getWidth();
			}
			step += STEP;
			if (step > viewWidth + textWidth) {
				current = (current + 1) % items.size();
				show();
			}
			invalidate();
			postDelayed(this, FRAME);
		}

	};

	public AutoScrollTextView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Takes the screen width as the run-in width until the view has a width of its own.
	 */
	public void init(WindowManager windowManager) {
		viewWidth = getWidth();
		if (viewWidth == 0) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
	}

	/**
	 * Replaces the items and starts again from the first; null gives an empty ticker.
	 */
	public void setText(List<String> list) {
		items = new ArrayList<String>();
		if (list != null) {
			for (String item : list) {
				items.add(item == null ? "" : item);
			}
		}
		current = 0;
		show();
	}

	public void startScroll() {
		removeCallbacks(scroller);
		isStarting = !items.isEmpty();
		if (isStarting) {
			post(scroller);
		}
	}

	private void show() {
		String text = items.isEmpty() ? "" : items.get(current);
		setText(text);
		textWidth = getPaint().measureText(text);
		step = 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scroller);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isStarting) {
			removeCallbacks(scroller);
			post(scroller);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items.isEmpty()) {
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(items.get(current), viewWidth - step, y, paint);
	}

	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		if (items.isEmpty() || !(getTag() instanceof HashMap)) {
			return;
		}
		HashMap<Integer, Object> requestmap = (HashMap<Integer, Object>) ((HashMap<String, Object>) getTag())
				.get("requestmap");
		if (requestmap != null) {
			new RequestClickListener((HashMap<String, Object>) requestmap.get(current)).onClick(v);
		}
	}
}
