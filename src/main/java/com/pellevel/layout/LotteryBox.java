/*
 * Stacks a title over rows of ball views. Rows are created lazily as balls are added, each holding
 * up to ROW_COUNT balls of equal width.
 */
package com.pellevel.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.view.LotteryView;

/**
 * 一组号码球：上面是标题，下面每行放ROW_COUNT个球，球按行加入
 */
public class LotteryBox extends LinearLayout {

	/** 每行的球数 */
	static final int ROW_COUNT = 7;

	private LinearLayout row;

	public LotteryBox(Context context, AttributeSet attrs, String title) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TextView text = new TextView(context);
		text.setTextColor(Color.BLACK);
		text.setText(title);
		addView(text);
	}

	/**
	 * 把球加到最后一行，该行满了就另起一行
	 */
	public void addBall(LotteryView ball) {
		// row is null until the first ball arrives. The 8th ball, and each 7th ball after it,
		// opens a new row.
		if (row == null || row.getChildCount() >= ROW_COUNT) {
			row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			// A fixed weight sum of 7 gives a short last row the same ball width as a full row
			// instead of stretching its balls.
			row.setWeightSum(ROW_COUNT);
			addView(row);
		}
		// 每个球占一行的1/ROW_COUNT
		row.addView(ball, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
