/*
 * Measures and places children in wrapping rows. onMeasure and onLayout apply the same break rule,
 * so layout produces the rows that measuring counted. The container height is the sum of the
 * tallest margin-box in each row. layoutRow then shifts each row by the horizontal gravity.
 */
package com.pellevel.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid box: lays its children out left to right and starts a new row when the next child does not
 * fit. The horizontal gravity places each row (left, centre or right).
 */
public class Gbox extends LinearLayout {

	public Gbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width there is no limit, so every child stays on a single row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int usedWidth = 0, height = 0, rowWidth = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Children need margin layout params; the LinearLayout.LayoutParams cast below relies
			// on this.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The rowWidth > 0 test stops an oversized child from leaving an empty row, so it sits
			// alone on its own row. With limit 300 and children of 120, 120 and 120, the rows are
			// [120, 120] and [120].
			if (rowWidth > 0 && rowWidth + cw > maxWidth) {
				usedWidth = Math.max(usedWidth, rowWidth);
				height += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += cw;
			rowHeight = Math.max(rowHeight, ch);
		}
		usedWidth = Math.max(usedWidth, rowWidth);
		height += rowHeight;
		// resolveSize clips the natural size to the parent's AT_MOST or EXACTLY limit.
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The width comes from the final bounds, which can differ from the width used when
		// measuring.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		List<View> row = new ArrayList<View>();
		int top = getPaddingTop(), rowWidth = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This must match the break rule in onMeasure; otherwise the rows placed here would
			// not fit the measured height.
			if (!row.isEmpty() && rowWidth + cw > maxWidth) {
				layoutRow(row, rowWidth, top, maxWidth);
				// top moves down only after the finished row is placed, by that row's tallest
				// child including margins.
				top += rowHeight;
				row.clear();
				rowWidth = 0;
				rowHeight = 0;
			}
			row.add(child);
			rowWidth += cw;
			rowHeight = Math.max(rowHeight, ch);
		}
		if (!row.isEmpty()) {
			layoutRow(row, rowWidth, top, maxWidth);
		}
	}

	private void layoutRow(List<View> row, int rowWidth, int top, int maxWidth) {
		int left = getPaddingLeft();
		// Only the horizontal bits matter. Any gravity other than RIGHT or CENTER_HORIZONTAL
		// aligns rows to the left padding.
		int horizontal = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (horizontal == Gravity.RIGHT) {
			left += maxWidth - rowWidth;
		} else if (horizontal == Gravity.CENTER_HORIZONTAL) {
			// With maxWidth 300 and a row of 240, the row starts 30 past the left padding. A row
			// wider than maxWidth gets a negative shift.
			left += (maxWidth - rowWidth) / 2;
		}
		for (View child : row) {
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			left += lp.leftMargin;
			child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(),
					top + lp.topMargin + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + lp.rightMargin;
		}
	}
}
