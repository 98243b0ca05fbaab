package com.brivelin.sixfoot.utils.wheel;

/**
 * Interface for wheel adapter.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets maximum length of text item.
     *
     * @return the maximum length of text item
     */
    int getMaxTextLength();
}
