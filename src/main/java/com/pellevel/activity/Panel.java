package com.pellevel.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * Sliding drawer. Its children are the handle (id panelHandle) and the content (id panelContent),
 * stacked vertically; a tap on the handle opens or closes the content. The layout places the handle
 * on the side that faces the screen: after the content for a top panel, before it for a bottom one.
 */
public class Panel extends LinearLayout {

	/**
	 * Content of the panel built or opened last. XMLReader parses the cart page into it.
	 */
	public static ViewGroup panelBase = null;

	private int mDuration;
	private Drawable mOpenedHandle;
	private Drawable mClosedHandle;
	private View mHandle;
	private View mContent;
	private LayoutTransition mTransition;
	private OnPanelListener panelListener;

	/**
	 * Told after the content has been shown or hidden.
	 */
	public interface OnPanelListener {
		public void onPanelOpened(Panel panel);

		public void onPanelClosed(Panel panel);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		a.recycle();
		setOrientation(VERTICAL);
		// The content appears and goes at once; the transition only draws the slide.
		mTransition = new LayoutTransition();
		mTransition.setDuration(mDuration);
		mTransition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new AccelerateDecelerateInterpolator());
		mTransition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new AccelerateDecelerateInterpolator());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(R.id.panelHandle);
		mContent = findViewById(R.id.panelContent);
		// A panel starts closed.
		mContent.setVisibility(View.GONE);
		mHandle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}

		});
		panelBase = (ViewGroup) mContent;
	}

	/**
	 * A finger lifted on the handle opens or closes the panel here, whatever touch listener the
	 * handle has (LotterySub's consumes every second event): the handle gets a cancel instead, so it
	 * is not clicked as well.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() != MotionEvent.ACTION_UP || ev.getY() < mHandle.getTop() || ev.getY() >= mHandle.getBottom()) {
			return false;
		}
		mHandle.setPressed(false);
		setOpen(!isOpen(), true);
		return true;
	}

	public View getHandle() {
		return mHandle;
	}

	public boolean isOpen() {
		return mContent.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows or hides the content. The listener hears of every change of state, not of a call that
	 * leaves the state as it was.
	 */
	public void setOpen(boolean open, boolean animate) {
		if (open) {
			panelBase = (ViewGroup) mContent;
		}
		if (open == isOpen()) {
			return;
		}
		setLayoutTransition(animate ? mTransition : null);
		mContent.setVisibility(open ? View.VISIBLE : View.GONE);
		Drawable handle = open ? mOpenedHandle : mClosedHandle;
		if (handle != null) {
			mHandle.setBackgroundDrawable(handle);
		}
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	/**
	 * Handle background while the panel is open.
	 */
	public void setMOpenedHandle(Drawable openedHandle) {
		mOpenedHandle = openedHandle;
		if (isOpen() && openedHandle != null) {
			mHandle.setBackgroundDrawable(openedHandle);
		}
	}

	/**
	 * Handle background while the panel is closed.
	 */
	public void setMclosedHandle(Drawable closedHandle) {
		mClosedHandle = closedHandle;
		if (!isOpen() && closedHandle != null) {
			mHandle.setBackgroundDrawable(closedHandle);
		}
	}
}
