/*
 * A LinearLayout that only passes its XML-inflation constructor on to LinearLayout.
 */
package com.pellevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 投注信息
 */
public class LotteryInfo extends LinearLayout{

	public LotteryInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
