package com.pellevel.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * Sliding drawer. Its children are the handle (id panelHandle) and the content (id panelContent);
 * a tap on the handle opens or closes the content. The layout places the handle on the side that
 * faces the screen: after the content for a top or left panel, before it for a bottom or right one.
 */
public class Panel extends LinearLayout {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	/**
	 * Content of the panel built or opened last. XMLReader parses the cart page into it.
	 */
	public static ViewGroup panelBase = null;

	private int mPosition;
	private int mDuration;
	private boolean mLinearFlying;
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
		mPosition = a.getInteger(R.styleable.Panel_position, BOTTOM);
		mLinearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
		mOpenedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		if (mPosition == TOP || mPosition == BOTTOM) {
			setOrientation(VERTICAL);
		} else {
			setOrientation(HORIZONTAL);
		}
		// The content appears and goes at once; the transition only draws the slide.
		mTransition = new LayoutTransition();
		mTransition.setDuration(mDuration);
		if (mLinearFlying) {
			mTransition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new LinearInterpolator());
			mTransition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new LinearInterpolator());
		} else {
			mTransition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new AccelerateDecelerateInterpolator());
			mTransition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new AccelerateDecelerateInterpolator());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(R.id.panelHandle);
		mContent = findViewById(R.id.panelContent);
		// A panel starts closed.
		mContent.setVisibility(View.GONE);
		if (mClosedHandle != null) {
			mHandle.setBackgroundDrawable(mClosedHandle);
		}
		mHandle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}

		});
		panelBase = (ViewGroup) mContent;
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
