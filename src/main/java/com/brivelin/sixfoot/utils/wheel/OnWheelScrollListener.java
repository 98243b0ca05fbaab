package com.brivelin.sixfoot.utils.wheel;

/**
 * Notified when a scroll starts and when it ends; both callbacks receive the wheel that scrolled.
 */
public interface OnWheelScrollListener  {

    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
