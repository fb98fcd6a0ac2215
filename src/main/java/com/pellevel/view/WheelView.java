package com.pellevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pellevel.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of items from an adapter. The current item sits in the middle band; the user
 * drags or flings the wheel, or taps an item. The current item changes at once, and the items
 * then glide into place.
 */
public class WheelView extends View {

	/** Items shown at once */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/** Time an animated change of the current item takes, in ms */
	private static final int SCROLLING_DURATION = 400;

	/** Colour of the band behind the current item */
	private static final int CENTER_BAND_COLOR = 0x303366CC;

	/** Colour of the lines above and below the current item */
	private static final int CENTER_LINE_COLOR = 0xFF3366CC;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	/** A cyclic wheel goes on from the last item to the first */
	private boolean cyclic;

	/** Height of one item, measured from the adapter's first item; 0 until known */
	private int itemHeight = 0;
	/** Pixels the items are drawn below their resting place */
	private int scrollingOffset = 0;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downY;
	private float lastTouchY;
	private boolean isDragging = false;

	/** Parent the adapter inflates item views against; the views are drawn, never added */
	private LinearLayout itemsParent;
	private ArrayList<View> itemViews = new ArrayList<View>();
	private ArrayList<View> emptyViews = new ArrayList<View>();

	private Paint bandPaint;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/** Moves the glide of the items one frame on */
	private Runnable glideStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollingOffset = scroller.getCurrY();
				invalidate();
				if (!scroller.isFinished()) {
					postOnAnimation(this);
				}
			}
		}
	};

	/**
	 * The XML attribute cyclic (default false) sets whether the wheel goes on from the last item to
	 * the first; the wheel shows DEF_VISIBLE_ITEMS items.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
		cyclic = a.getBoolean(R.styleable.WheelView_cyclic, false);
		a.recycle();
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		bandPaint = new Paint();
		bandPaint.setColor(CENTER_BAND_COLOR);
		linePaint = new Paint();
		linePaint.setColor(CENTER_LINE_COLOR);
		linePaint.setStrokeWidth(2);
	}

	/**
	 * Sets the adapter. The current item index is kept.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		emptyViews.clear();
		itemHeight = 0;
		scroller.forceFinished(true);
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Text of the current item.
	 */
	public CharSequence getItemText() {
		return viewAdapter.getItemText(currentItem);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item. An index outside the items wraps round on a cyclic wheel and
	 * is ignored otherwise. With animated set, the items glide from the old item to the new one.
	 */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index, animated ? SCROLLING_DURATION : 0);
	}

	/**
	 * Scrolls the wheel to item itemIndex (the item a tap clicked), making it current. The glide
	 * takes time ms, and 0 moves at once.
	 */
	public void scroll(int itemIndex, int time) {
		setCurrentItem(itemIndex, time);
	}

	private void setCurrentItem(int index, int duration) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = wrap(index, count);
		}
		int old = currentItem;
		if (duration > 0 && getItemHeight() > 0) {
			int delta = index - old;
			if (cyclic) {
				// the shorter way round
				if (delta > count / 2) {
					delta -= count;
				} else if (delta < -count / 2) {
					delta += count;
				}
			}
			// The old item stays where it is drawn and glides away from there.
			scrollingOffset += delta * itemHeight;
			glide(duration);
		} else {
			scroller.forceFinished(true);
			scrollingOffset = 0;
		}
		currentItem = index;
		if (old != index) {
			notifyChangingListeners(old, index);
		}
		invalidate();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	private static int wrap(int index, int count) {
		return ((index % count) + count) % count;
	}

	/**
	 * Adapter index shown at wheel position pos, or -1 for a place before the first or after the
	 * last item.
	 */
	private int getItemIndex(int pos) {
		int count = viewAdapter.getItemsCount();
		if (cyclic) {
			return wrap(pos, count);
		}
		return pos >= 0 && pos < count ? pos : -1;
	}

	/** Lets the items glide from the current offset to their resting place. */
	private void glide(int duration) {
		scroller.forceFinished(true);
		scroller.startScroll(0, scrollingOffset, 0, -scrollingOffset, duration);
		removeCallbacks(glideStep);
		postOnAnimation(glideStep);
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View item = withParams(viewAdapter.getItem(0, null, itemsParent));
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(unspecified, unspecified);
			itemHeight = item.getMeasuredHeight();
		}
		return itemHeight;
	}

	private int getMaxItemWidth() {
		int width = 0;
		if (viewAdapter != null) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			View item = null;
			for (int i = 0, count = viewAdapter.getItemsCount(); i < count; i++) {
				item = withParams(viewAdapter.getItem(i, item, itemsParent));
				item.measure(unspecified, unspecified);
				width = Math.max(width, item.getMeasuredWidth());
			}
		}
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMaxItemWidth() + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * DEF_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	/** Top of the band the current item rests in */
	private int getCenterTop() {
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (contentHeight - getItemHeight()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || getItemHeight() == 0) {
			return;
		}
		int h = itemHeight;
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int contentTop = getPaddingTop();
		int contentBottom = getHeight() - getPaddingBottom();
		int centerTop = getCenterTop();
		int first = currentItem - (centerTop - contentTop + scrollingOffset) / h - 1;
		int last = currentItem + (contentBottom - centerTop - scrollingOffset) / h + 1;
		int widthSpec = MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

		canvas.save();
		canvas.clipRect(left, contentTop, right, contentBottom);
		int usedItems = 0, usedEmpty = 0;
		for (int pos = first; pos <= last; pos++) {
			int top = centerTop + (pos - currentItem) * h + scrollingOffset;
			if (top + h <= contentTop || top >= contentBottom) {
				continue;
			}
			View view;
			int index = getItemIndex(pos);
			if (index >= 0) {
				view = withParams(viewAdapter.getItem(index, usedItems < itemViews.size() ? itemViews.get(usedItems) : null, itemsParent));
				usedItems = keep(itemViews, usedItems, view);
			} else {
				view = withParams(viewAdapter.getEmptyItem(usedEmpty < emptyViews.size() ? emptyViews.get(usedEmpty) : null, itemsParent));
				usedEmpty = keep(emptyViews, usedEmpty, view);
			}
			if (view == null) {
				continue;
			}
			view.measure(widthSpec, heightSpec);
			view.layout(0, 0, right - left, h);
			canvas.save();
			canvas.translate(left, top);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();

		canvas.drawRect(left, centerTop, right, centerTop + h, bandPaint);
		canvas.drawLine(left, centerTop, right, centerTop, linePaint);
		canvas.drawLine(left, centerTop + h, right, centerTop + h, linePaint);
	}

	/**
	 * Gives an item view made in code the layout params of a row, as if it were laid in
	 * itemsParent; a TextView must have them before its text changes after a measure.
	 */
	private static View withParams(View view) {
		if (view != null && view.getLayoutParams() == null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return view;
	}

	/** Keeps view at place used of views for the next draw; returns the next place. */
	private static int keep(ArrayList<View> views, int used, View view) {
		if (view == null) {
			return used;
		}
		if (used < views.size()) {
			views.set(used, view);
		} else {
			views.add(view);
		}
		return used + 1;
	}

	/**
	 * Moves the items delta pixels down (up if negative). Each time the items pass half an item,
	 * the current item changes.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		if (h == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		int shift = Math.round((float) scrollingOffset / h);
		int pos = currentItem - shift;
		if (cyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0) {
			shift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			shift = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= shift * h;
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, pos);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = lastTouchY = event.getY();
			isDragging = false;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!isDragging && Math.abs(y - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				int delta = (int) (y - lastTouchY);
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragging) {
				// a tap: the item under the finger is clicked
				int h = getItemHeight();
				if (h > 0) {
					int pos = currentItem + Math.round((event.getY() - (getCenterTop() + h / 2f + scrollingOffset)) / h);
					int index = getItemIndex(pos);
					if (index >= 0) {
						notifyClickListenersAboutClick(index);
					}
				}
				glide(SCROLLING_DURATION);
			} else {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity && getItemHeight() > 0) {
					fling((int) velocity);
				} else {
					glide(SCROLLING_DURATION);
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			isDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			glide(SCROLLING_DURATION);
			velocityTracker.recycle();
			velocityTracker = null;
			isDragging = false;
			break;
		}
		return true;
	}

	/**
	 * Works out where a fling with the given speed (pixels a second, down is positive) comes to
	 * rest, makes the item there current and glides to it.
	 */
	private void fling(int velocity) {
		scroller.forceFinished(true);
		scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		int distance = scroller.getFinalY();
		int duration = scroller.getDuration();
		scroller.forceFinished(true);
		int target = currentItem - Math.round((float) (scrollingOffset + distance) / itemHeight);
		if (!cyclic) {
			target = Math.max(0, Math.min(target, viewAdapter.getItemsCount() - 1));
		}
		setCurrentItem(target, Math.max(duration, 1));
	}
}
