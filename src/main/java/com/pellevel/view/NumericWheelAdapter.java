package com.pellevel.view;

import android.content.Context;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	/** The default max value */
	private static final int DEFAULT_MAX_VALUE = 9;

	private int minValue;
	private int maxValue;

	/** String.format pattern for an item, e.g. "%d年"; null shows the bare number. */
	private String format;

	/**
	 * The digits 0 to 9.
	 */
	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE, null);
	}

	/**
	 * @param minValue the first item
	 * @param maxValue the last item
	 * @param format the format of an item, or null
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
