package com.brivelin.sixfoot.view;

import android.widget.ArrayAdapter;

/**
 * Supplies the text items of a wheel. SetPopup fills each one from an ArrayAdapter of titles.
 */
public interface WheelAdapter {

	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * Sets the adapter that supplies the items.
	 */
	public void setArrayAdapter(ArrayAdapter<CharSequence> arrayAdapter);
	
	/**
	 * return each item's max length.
	 */
	public int getMaxLength();
	
}
