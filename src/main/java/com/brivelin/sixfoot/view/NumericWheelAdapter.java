package com.brivelin.sixfoot.view;

import android.widget.ArrayAdapter;

/**
 * Numeric Wheel adapter.
 * 定制适配器，用于使用Spinner自行设置的CharSequence set
 */
public class NumericWheelAdapter implements WheelAdapter {

	/** The default max value */
	private static final int DEFAULT_MAX_VALUE = 9;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	private int[] stepValues = {2, 5, 10, 5};
	
	// Values
	private int minValue;
	private int maxValue;

	// format
	private String label;

	public ArrayAdapter<CharSequence> adapter = null;

	
	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.label = format;
	}

	@Override
	public int getItemCount() {
		// Count and text come from the ArrayAdapter, not from minValue and maxValue. With no
		// adapter set, the wheel is empty.
		return adapter != null ? adapter.getCount() : 0;
	}

	@Override
	public String getItem(int index) {
		// An index outside the adapter's range yields null.
		if (index >= 0 && index < getItemCount()) {
			int value = minValue + index;
				
			return adapter.getItem(index).toString();
		}
		
		return null;
	}

	@Override
	public void setArrayAdapter(ArrayAdapter<CharSequence> adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getMaxLength() {
		// Character width of the widest bound, plus one for a minus sign. Example: min -5, max 120
		// gives "120", length 3, plus 1 = 4.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();

		if (minValue < 0) {
			maxLen++;
		}

		return maxLen;
	}
}
